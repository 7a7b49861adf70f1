/*
 * Holds the same slot fields as the join-event model but without event and booking_blocked_until;
 * @JsonClass asks Moshi for a generated adapter.
 */
package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlexibleScheduleEventJoinWaitingListJsonModel(
    var day: String,
    var time_end: String,
    var time_start: String,
    var booked: Boolean,
    var reason: Int,
    var staff_guid: String?,
)
