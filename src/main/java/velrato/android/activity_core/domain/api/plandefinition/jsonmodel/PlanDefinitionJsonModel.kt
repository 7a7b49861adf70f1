package velrato.android.activity_core.domain.api.plandefinition.jsonmodel

import velrato.android.activity_core.domain.api.activity.requestbody.ActivityJsonRequestBody
import velrato.android.common.data.api.jsonModel.JsonModel

/** A plan as the backend lists it; act_days is left out of lists that do not carry the activities. */
data class PlanDefinitionJsonModel(
    val id: Long,
    val name: String,
    val description: String? = null,
    val thumb: String? = null,
    val goal: Long = 1,
    val difficulty: Int = 1,
    val duration: Long = 7,
    val time: Long = 0,
    val privacy_setting: Int = 1,
    val is_pro: Int = 0,
    val is_circuit_training: Int = 0,
    val club_id: Long? = null,
    val owner_id: Long? = null,
    val equipment_keys: List<String>? = null,
    val day_names: List<String>? = null,
    val user_count: Int = 0,
    val deleted: Int = 0,
    val act_days: List<List<ActivityJsonRequestBody>>? = null,
) : JsonModel
