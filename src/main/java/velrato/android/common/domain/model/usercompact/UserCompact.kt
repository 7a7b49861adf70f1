package velrato.android.common.domain.model.usercompact

import java.io.Serializable

/** A user as lists show one: id, name and avatar. */
data class UserCompact(val userId: Int, val displayName: String, val avatarUrl: String?) : Serializable
