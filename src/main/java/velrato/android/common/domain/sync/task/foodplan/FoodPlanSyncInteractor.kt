/*
 * Finds food plans that still need uploading and keeps the last food plan sync time. It fills in
 * the food plan parts of the shared syncable-object base.
 */
package velrato.android.common.domain.sync.task.foodplan

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlan
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.common.extensions.mapToList

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FoodPlanSyncInteractor @Inject constructor() : SyncableObjectInteractor<FoodPlan>() {

    @Inject
    lateinit var mapper: FoodPlanMapper

    /**
     * Runs on the IO dispatcher so the database query and the mapping stay off the caller's
     * thread, and it returns rows oldest first by timestamp.
     */
    suspend fun findUnsynced() = withContext(Dispatchers.IO) {
        val builder = SqlQueryBuilder()
        builder.selectAllFrom(FoodPlanTable.TABLE)
        // A plan is picked up when it has no remote id yet or when its dirty flag equals 1, and
        // either condition alone is enough.
        builder.where(FoodPlanTable.REMOTE_ID)
        builder.isNull()
        builder.or(FoodPlanTable.DIRTY)
        builder.isEqual(1)
        builder.orderByAsc(FoodPlanTable.TIMESTAMP)
        val query = builder.build()
        val plans = SelectDatabaseOperation(query).execute()
        plans.mapToList(mapper)
    }

    /**
     * The key argument is ignored because the stored time is keyed by the food plan table name, so
     * all food plans share one timestamp.
     */
    override fun getLastSyncTimestamp(syncObjectKey: Long?) =
        VelratoAppBase.syncPrefs().getTimestamp(FoodPlanTable.TABLE)

    override fun setLastSyncTimestamp(lastSyncTimestamp: Long, syncObjectKey: Long?) =
        VelratoAppBase.syncPrefs().setTimestamp(lastSyncTimestamp, FoodPlanTable.TABLE)
}
