package velrato.android.activity_core.domain.db.planinstance.operation

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Stores plan instances and gives each its localId; one the backend already holds replaces its
 * stored copy and is clean, one without a remote id is dirty until sent.
 */
class InsertPlanInstances(planInstances: List<PlanInstance>) : AsyncDatabaseListTransaction(planInstances) {

    override fun insertItem(item: Any?): Int {
        val planInstance = item as PlanInstance
        val values = ContentValues().apply {
            put(PlanInstanceTable.REMOTE_ID, planInstance.remoteId)
            put(PlanInstanceTable.PLAN_ID, planInstance.planId)
            put(PlanInstanceTable.START_DATE, planInstance.startDate.toLong())
            put(PlanInstanceTable.END_DATE, planInstance.endDate.toLong())
            put(PlanInstanceTable.DIRTY, planInstance.remoteId == null)
            put(PlanInstanceTable.DELETED, planInstance.isDeleted)
        }
        planInstance.localId = database.insertWithOnConflict(PlanInstanceTable.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            .takeIf { it > 0 }
        return if (planInstance.localId != null) 1 else 0
    }
}
