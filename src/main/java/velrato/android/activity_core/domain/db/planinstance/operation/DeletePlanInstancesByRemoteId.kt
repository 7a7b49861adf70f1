/*
 * Deletes stored plan instances by remote id, one instance per call. The base list transaction
 * calls insertItem for each item even though this operation deletes.
 */
package velrato.android.activity_core.domain.db.planinstance.operation

import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/** Removes the stored plan instances that have the given instances' remote ids. */
class DeletePlanInstancesByRemoteId(planInstances: List<PlanInstance>) : AsyncDatabaseListTransaction(planInstances) {

    override fun insertItem(item: Any?): Int {
        // An instance without a remote id has no matching row and counts 0.
        val remoteId = (item as PlanInstance).remoteId ?: return 0
        // Returns the number of rows deleted: at most 1, since the remote id column is UNIQUE.
        return database.delete(
            PlanInstanceTable.TABLE,
            DataMapper.whereEquals(PlanInstanceTable.REMOTE_ID, remoteId),
            DataMapper.whereArgs(remoteId)
        )
    }
}
