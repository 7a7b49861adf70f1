/*
 * Holds one schedule slot read from JSON with an optional event; booking_blocked_until defaults to
 * null when the input lacks it.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlexibleScheduleEventJoinEventJsonModel(
    var day: String,
    var time_end: String,
    var time_start: String,
    var booked: Boolean,
    var reason: Int,
    var staff_guid: String?,
    var event: FlexibleScheduleEventJsonModel?,
    var booking_blocked_until: Long? = null,
)
