package velrato.android.common.domain.api.media.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

/** One option of a poll: its text and the votes it got. */
@JsonClass(generateAdapter = true)
data class PollOptionJsonModel(
    val guid: String = "",
    val text: String = "",
    val votes: Int = 0,
    val percentage: Int = 0
) : JsonModel
