/*
 * Carries the request for a fitpoints calculation: session, user, date, heart rate zone durations
 * and an optional flag about counting toward user level.
 */
package velrato.android.common.domain.api.fitpoints.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class FitpointsRequestBody(
    val training_session_guid: String,
    val user_id: Int,
    val perform_date: String,
    val heart_rate_zone_durations: HeartRateZoneDurations,
    val counts_toward_user_level: Boolean? = null
) : JsonModel
