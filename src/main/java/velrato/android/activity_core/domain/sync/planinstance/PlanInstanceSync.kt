/*
 * Two-way sync of plan instances. Local creates and updates are sent as the signed-in user's
 * instances and then marked synced with the remote id the backend returns. Local deletes are sent,
 * and on success the local rows with that remote id are deleted. getRemoteChanges fetches
 * instances changed since the last sync time, deletes those flagged deleted, inserts the rest, and
 * only then moves the timestamp forward. Errors are logged and change nothing locally.
 */
package velrato.android.activity_core.domain.sync.planinstance

import velrato.android.activity_core.domain.api.planinstance.repository.PlanInstanceApiRepository
import velrato.android.activity_core.domain.db.planinstance.operation.DeletePlanInstancesByRemoteId
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.sync.activitydefinition.SyncHelpers
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.base.SyncTask
import velrato.android.common.domain.sync.base.SyncableObject
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Sends the user's plan instances scheduled, changed or deleted here, then stores those the backend changed
 * since the last sync.
 */
class PlanInstanceSync @Inject constructor() : SyncTask() {

    @Inject
    lateinit var planInstanceApiRepository: PlanInstanceApiRepository

    @Inject
    lateinit var syncInteractor: PlanInstanceSyncInteractor

    @Inject
    lateinit var userDetails: UserDetails

    override fun supportsIncrementalSync(): Boolean = true

    override fun getObjectInteractor(): SyncableObjectInteractor<*> = syncInteractor

    override suspend fun onObjectCreated(obj: SyncableObject) = send(obj as PlanInstance)

    override suspend fun onObjectUpdated(obj: SyncableObject) = send(obj as PlanInstance)

    override suspend fun onObjectDeleted(obj: SyncableObject) {
        val instance = obj as PlanInstance
        // Local rows are deleted only after the backend accepted the delete.
        when (val result = planInstanceApiRepository.deletePlanInstance(instance)) {
            is ApiResult.Success -> DeletePlanInstancesByRemoteId(listOf(instance)).execute()
            is ApiResult.Error -> Logger.logException(result.exception)
            else -> Unit
        }
    }

    private suspend fun send(instance: PlanInstance) {
        // referenceId is overwritten with the signed-in user's id, whatever it held before, e.g.
        // 0.
        val mine = instance.copy(referenceId = userDetails.userId.toLong())
        // If the response has no plan_instance_id, the instance keeps its current remoteId, which
        // is null for a new one.
        when (val result = planInstanceApiRepository.putPlanInstance(mine, userDetails.clubId)) {
            is ApiResult.Success -> syncInteractor.markAsSynced(mine.copy(remoteId = result.data.body()?.result?.plan_instance_id ?: mine.remoteId))
            is ApiResult.Error -> Logger.logException(result.exception)
            else -> Unit
        }
    }

    override suspend fun getRemoteChanges(changeContext: Int) {
        // Read before the request, so the stored time does not pass server changes made while the
        // request runs.
        val syncTime = SyncHelpers.currentTime(Timestamp)
        val since = syncInteractor.getLastSyncTimestamp(null)
        when (val result = planInstanceApiRepository.getPlanInstances(userDetails.userId.toLong(), userDetails.clubId, since)) {
            is ApiResult.Success -> {
                // For example, 3 results with 1 deleted give one delete by remote id and two
                // inserts.
                val (deleted, kept) = result.data.partition { it.isDeleted }
                DeletePlanInstancesByRemoteId(deleted).execute()
                InsertPlanInstances(kept).execute()
                // Set only on success, so after a failure the next request asks again from the
                // same since-time.
                syncInteractor.setLastSyncTimestamp(syncTime, null)
            }
            is ApiResult.Error -> Logger.logException(result.exception)
            else -> Unit
        }
    }
}
