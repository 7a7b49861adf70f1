package velrato.android.virtuagym.presentation.widget.stream.model

import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.domain.model.usercompact.UserCompact
import java.io.Serializable

/** A post of a stream (a group's or a user's): who wrote it, its text, when (seconds) and its poll. */
data class StreamItem(
    val id: Long,
    val user: UserCompact,
    val text: String?,
    val timestamp: Long,
    @Transient val poll: MediaJsonModel?,
) : Serializable
