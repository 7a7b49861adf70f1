/*
 * Supplies the plan instances that sync must send and keeps their last-sync timestamp, either in a
 * common slot or per coach client. The deleted, updated and new sets come straight from
 * PlanInstanceRepository, and markAsSynced writes back the result of a successful upload. The
 * getter and setter branch on the same null test, so a timestamp stored for a client id is read
 * back only with that id.
 */
package velrato.android.activity_core.domain.sync.planinstance

import android.content.ContentValues
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.db.DataMapper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import javax.inject.Inject

class PlanInstanceSyncInteractor @Inject constructor(
    val planInstanceRepository: PlanInstanceRepository,
    val planInstanceDataMapper: PlanInstanceDataMapper,
    val userDetails: UserDetails,
    val syncPermissionInteractor: SyncPermissionInteractor
) : SyncableObjectInteractor<Any>() {

    override fun getLastSyncTimestamp(coachClientId: Long?): Long {
        // Only null selects the common slot; any non-null id, even 0, goes to the per-client
        // tracker.
        return if (coachClientId == null) {
            CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PLAN_INSTANCE).getMillis()
        } else {
            val coachClientPlanInstanceTimestamp = CoachClientSyncTimestampTracker.getTimestamp(
                CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE,
                coachClientId
            )
            coachClientPlanInstanceTimestamp.getMillis()
        }
    }

    override fun setLastSyncTimestamp(timestamp: Long, coachClientId: Long?) {
        if (coachClientId == null) {
            CommonSyncTimestampTracker.setTimestamp(
                CommonSyncTimestampTracker.Options.PLAN_INSTANCE,
                Timestamp.fromMillis(timestamp)
            )
        } else {
            CoachClientSyncTimestampTracker.setTimestamp(
                CoachClientSyncTimestampTracker.Options.PLAN_INSTANCE,
                coachClientId,
                Timestamp.fromMillis(timestamp)
            )
        }
    }

    override fun isSyncAllowed(): Boolean {
        // Coaches may always sync, while everyone else needs the sync permission. The second
        // operand reduces to the permission check alone, because it is reached only when isCoach()
        // is false.
        return userDetails.isCoach() || (!userDetails.isCoach() && syncPermissionInteractor.hasSyncPermission())
    }

    override suspend fun getDeletedObjects() = planInstanceRepository.findDeleted()

    override suspend fun getUpdatedObjects() = planInstanceRepository.findUpdated()

    override suspend fun getNewObjects() = planInstanceRepository.findNew()

    /**
     * Clears the dirty flag of the row whose _id matches the local id and stores the remote id the
     * backend gave it, when it has one.
     */
    suspend fun markAsSynced(planInstance: PlanInstance) {
        val values = ContentValues()
        // Resetting dirty to 0 is what records the row as uploaded.
        values.put("dirty", 0)
        // Without a remote id, the plan_inst_id column keeps its stored value rather than being
        // cleared.
        planInstance.remoteId?.let { values.put("plan_inst_id", it) }
        val planInstanceId = planInstance.localId
        // The update is limited by the local id, which is passed both to the where clause and to
        // its arguments.
        UpdatePlanInstance(
            values,
            DataMapper.whereEquals("_id", planInstanceId),
            DataMapper.whereArgs(planInstanceId)
        ).execute()
    }
}
