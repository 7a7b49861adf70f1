package velrato.android.common.domain.model.socialupdate

import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.domain.model.usercompact.UserCompact

/** An entry of a user's stream: a post they wrote, or an update on what they did (a workout, a level). */
data class SocialUpdate(
    val id: Long,
    val user: UserCompact,
    val text: String,
    val timestamp: Long,
    val poll: MediaJsonModel?,
)
