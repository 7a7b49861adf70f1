/*
 * Holds a plan definition request body whose snake_case property names match the JSON keys its
 * adapter reads and writes. Only the six non-null numeric properties are required; the other seven
 * may be absent or null.
 */
package velrato.android.activity_core.domain.api.plandefinition.requestbody

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody

@JsonClass(generateAdapter = true)
data class PlanDefinitionPutRequestBody(
    val name: String?,
    val goal: Long,
    val difficulty: Int,
    val privacy_setting: Int,
    val duration: Long,
    val description: String?,
    val equipment_keys: List<String>?,
    val act_days: List<List<ActivityJsonRequestBody>>?,
    val thumb: String?,
    val day_names: List<String>?,
    val club_id: Long?,
    val is_pro: Int,
    val is_circuit_training: Int
)
