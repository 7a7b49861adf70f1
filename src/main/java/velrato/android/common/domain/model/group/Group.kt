package velrato.android.common.domain.model.group

import velrato.android.common.domain.model.usercompact.UserCompact

/** A community group and the signed-in user's place in it (member, invited, or a join request pending). */
data class Group(
    val id: Long,
    val name: String,
    val description: String?,
    val imageUrl: String?,
    val isPrivate: Boolean,
    val isJoined: Boolean,
    val isRequested: Boolean,
    val isInvited: Boolean,
    val canPost: Boolean,
    val participants: List<UserCompact>,
    val participantsCount: Int,
) {
    fun isMember(): Boolean = isJoined
}
