package velrato.android.common.domain.api.media.jsonmodel

import com.squareup.moshi.Json
import velrato.android.common.data.api.jsonModel.JsonModel

/** A poll attached to a stream item: its options, the caller's votes and its times (seconds; 0 = none). */
data class MediaJsonModel(
    val guid: String = "",
    val title: String? = null,
    val options: List<PollOptionJsonModel> = emptyList(),
    val voted: List<String> = emptyList(),
    @Json(name = "selection_limit") val selectionLimit: Int = 1,
    @Json(name = "timestamp_end") val timestampEnd: Long = 0,
    @Json(name = "timestamp_results_visible") val timestampResultsVisible: Long = 0,
    @Json(name = "unique_users") val uniqueUsers: Long = 0,
) : JsonModel
