package velrato.android.common.domain.api.scheduleflexible.jsonmodel

import com.squareup.moshi.JsonClass

/** The instructor of a flexible schedule event; the profile fields may be absent. */
@JsonClass(generateAdapter = true)
class FlexibleScheduleEventInstructorJsonModel(
    val avatar: String = "",
    val avatar_id: String = "",
    val member_id: Long = 0,
    val name: String = "",
    val staff_guid: String,
    val color: String,
)
