/*
 * Wraps one PlanDefinitionPutJsonModel result with status code, message, count and timestamp, all
 * required.
 */
package velrato.android.activity_core.domain.api.plandefinition.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PlanDefinitionPutResponse(
    var statuscode: Int,
    var statusmessage: String,
    var result_count: Long,
    var timestamp: Long,
    var result: PlanDefinitionPutJsonModel
)
