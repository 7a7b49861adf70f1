package velrato.android.activity_core.domain.db.plandefinition.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Stores plans and gives each its localId. A plan without a remote id has never been sent, so it is
 * stored dirty; a plan from the backend is stored clean.
 */
class InsertPlanDefinitions(plans: List<PlanDefinition>) : AsyncDatabaseListTransaction(plans) {

    override fun insertItem(item: Any?): Int {
        val plan = item as PlanDefinition
        val values = ContentValues().apply {
            put(PlanDefinitionTable.REMOTE_ID, plan.remoteId)
            put(PlanDefinitionTable.NAME, plan.name)
            put(PlanDefinitionTable.DIRTY, plan.remoteId == null)
            put(PlanDefinitionTable.DELETED, 0)
        }
        plan.localId = database.insert(PlanDefinitionTable.TABLE, null, values).takeIf { it > 0 }
        return if (plan.localId != null) 1 else 0
    }
}
