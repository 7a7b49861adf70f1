package velrato.android.common.domain.model.message

import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.usercompact.UserCompact

/** A post a user wrote on their wall, with its poll if it has one. */
data class Message(val id: Long, val user: UserCompact, val text: String, val timestamp: Long, val poll: MediaJsonModel?) {
    fun toSocialUpdate() = SocialUpdate(id, user, text, timestamp, poll)
}
