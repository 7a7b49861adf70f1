/*
 * Maps backend plan-instance JSON to PlanInstance, leaving localId unset.
 */
package velrato.android.activity_core.domain.model.planinstance

import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import velrato.android.common.data.Mapper
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject

class PlanInstanceMapper @Inject constructor() : Mapper(), Mapper.JsonModelMapper<PlanInstanceJsonModel, PlanInstance> {

    /**
     * Only deleted equal to 1 marks the instance deleted. user_id becomes referenceId, and both
     * dates are built from the raw longs.
     */
    override fun fromJsonModel(jsonModel: PlanInstanceJsonModel) = PlanInstance(
        planId = jsonModel.plan_id,
        startDate = Timestamp.fromLong(jsonModel.start_date),
        endDate = Timestamp.fromLong(jsonModel.end_date),
        remoteId = jsonModel.plan_inst_id,
        isDeleted = jsonModel.deleted == 1,
        referenceId = jsonModel.user_id,
    )

    override fun fromJsonModels(jsonModels: List<PlanInstanceJsonModel>) = jsonModels.map(::fromJsonModel)
}
