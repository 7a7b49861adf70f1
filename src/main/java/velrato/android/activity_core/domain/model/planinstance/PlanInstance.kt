package velrato.android.activity_core.domain.model.planinstance

import velrato.android.common.data.unit.Timestamp

/** A plan definition ([planId], the plan's remote id) scheduled from [startDate] to [endDate]. */
data class PlanInstance(
    val planId: Long,
    val startDate: Timestamp,
    val endDate: Timestamp,
    var localId: Long? = null,
    val remoteId: Long? = null,
    val isDeleted: Boolean = false,
)
