/*
 * Picks out the plan definition rows that need sending to the backend and keeps the common
 * PLAN_DEFINITION sync timestamp. Each finder builds a fresh SqlQueryBuilder and hands the built
 * query to PlanDefinitionRepository.findByQuery. The three queries take only dirty rows and split
 * them by state: deleted, already known remotely and changed, or never uploaded. Whether sync may
 * run depends only on SyncPermissionInteractor.
 */
package velrato.android.activity_core.domain.sync.plandefinition

import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import javax.inject.Inject

class PlanDefinitionSyncInteractor @Inject constructor(
    val syncPermissionInteractor: SyncPermissionInteractor,
    val planDefinitionRepository: PlanDefinitionRepository
) : SyncableObjectInteractor<Any>() {

    /**
     * A deleted row is selected only when it carries a remote id above zero, so a row deleted
     * before it ever reached the backend is not picked up.
     */
    private fun buildDeletedQuery(): SqlQueryBuilder {
        val deletedQueryBuilder = SqlQueryBuilder()
        deletedQueryBuilder.selectAllFrom(PlanDefinitionTable.TABLE)
        deletedQueryBuilder.where(PlanDefinitionTable.DELETED)
        deletedQueryBuilder.isEqual(1)
        deletedQueryBuilder.and(PlanDefinitionTable.DIRTY).isEqual(1)
        deletedQueryBuilder.and(PlanDefinitionTable.REMOTE_ID)
        deletedQueryBuilder.compare(">", 0.toString())
        return deletedQueryBuilder
    }

    /**
     * Selects dirty, undeleted rows that already have a remote id. Unlike the deleted query, this
     * one tests only for non-null, so a remote id of 0 still counts as updated.
     */
    private fun buildUpdatedQuery(): SqlQueryBuilder {
        val updatedQueryBuilder = SqlQueryBuilder()
        updatedQueryBuilder.selectAllFrom(PlanDefinitionTable.TABLE)
        updatedQueryBuilder.where(PlanDefinitionTable.REMOTE_ID)
        updatedQueryBuilder.isNotNull()
        updatedQueryBuilder.and(PlanDefinitionTable.DIRTY).isEqual(1)
        updatedQueryBuilder.and(PlanDefinitionTable.DELETED)
        updatedQueryBuilder.isEqual(0)
        return updatedQueryBuilder
    }

    /**
     * A null remote id marks a row the backend has not yet assigned, so dirty, undeleted rows
     * without one are treated as new.
     */
    private fun buildNewQuery(): SqlQueryBuilder {
        val newQueryBuilder = SqlQueryBuilder()
        newQueryBuilder.selectAllFrom(PlanDefinitionTable.TABLE)
        newQueryBuilder.where(PlanDefinitionTable.REMOTE_ID)
        newQueryBuilder.isNull()
        newQueryBuilder.and(PlanDefinitionTable.DIRTY).isEqual(1)
        newQueryBuilder.and(PlanDefinitionTable.DELETED)
        newQueryBuilder.isEqual(0)
        return newQueryBuilder
    }

    /**
     * The coach client id is ignored here, so every caller shares the one common slot.
     */
    override fun getLastSyncTimestamp(coachClientId: Long?): Long =
        CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION).getMillis()

    override fun setLastSyncTimestamp(timestamp: Long, coachClientId: Long?) {
        CommonSyncTimestampTracker.setTimestamp(
            CommonSyncTimestampTracker.Options.PLAN_DEFINITION,
            Timestamp.fromMillis(timestamp)
        )
    }

    override fun isSyncAllowed(): Boolean = syncPermissionInteractor.hasSyncPermission()

    override suspend fun getDeletedObjects() =
        planDefinitionRepository.findByQuery(buildDeletedQuery().build())

    override suspend fun getUpdatedObjects() =
        planDefinitionRepository.findByQuery(buildUpdatedQuery().build())

    override suspend fun getNewObjects() =
        planDefinitionRepository.findByQuery(buildNewQuery().build())
}
