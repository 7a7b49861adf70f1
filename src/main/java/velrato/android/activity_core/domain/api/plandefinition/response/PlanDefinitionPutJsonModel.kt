/*
 * Holds a plan id and nested lists of act ids, each with a default, so either can be absent from
 * JSON.
 */
package velrato.android.activity_core.domain.api.plandefinition.response

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class PlanDefinitionPutJsonModel(
    var plan_id: Long = 0,
    var act_ids: List<List<Long>> = listOf()
) : JsonModel
