/*
 * Holds one schedule event read from the JSON "result" key, which its adapter requires to be
 * present and non-null.
 */
package velrato.android.common.domain.api.schedule.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit

@JsonClass(generateAdapter = true)
data class ScheduleEventDetailResponse(
    var result: ScheduleEventJsonModelRetroFit
)
