package velrato.android.activity_core.domain.api.planinstance.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** A scheduled plan; dates in seconds. */
data class PlanInstanceJsonModel(
    val plan_inst_id: Long,
    val plan_id: Long,
    val user_id: Long,
    val start_date: Long,
    val end_date: Long,
    val deleted: Int = 0,
) : JsonModel
