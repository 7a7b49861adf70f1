package velrato.android.activity_core.domain.model.planinstance

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.base.SyncableObject

/**
 * A plan definition ([planId], the plan's remote id) scheduled from [startDate] to [endDate] for the
 * user [referenceId] (0: the signed-in user).
 */
data class PlanInstance(
    val planId: Long,
    val startDate: Timestamp,
    val endDate: Timestamp,
    var localId: Long? = null,
    val remoteId: Long? = null,
    val isDeleted: Boolean = false,
    val referenceId: Long = 0,
) : SyncableObject()
