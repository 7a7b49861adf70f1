/*
 * Maps the response's statuscode, statusmessage, result_count and timestamp, all required, plus a
 * nullable list of events onto the properties BaseApiGetResponseV0 declares.
 */
package velrato.android.common.domain.api.schedule.response

import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.schedule.jsonmodel.ScheduleEventJsonModelRetroFit
import velrato.android.networking.api.response.BaseApiGetResponseV0

@JsonClass(generateAdapter = true)
data class ScheduleEventGetResponse(
    override var statuscode: Int,
    override var statusmessage: String,
    override var result_count: Long,
    override var timestamp: Long,
    override var result: List<ScheduleEventJsonModelRetroFit>?
) : BaseApiGetResponseV0<ScheduleEventJsonModelRetroFit>
