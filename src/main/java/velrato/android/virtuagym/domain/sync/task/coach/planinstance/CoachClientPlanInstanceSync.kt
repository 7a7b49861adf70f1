/*
 * Brings one coached client's plan instances from the server into the local database, as one step
 * of the coach-client sync. The caller sets coachClient, and dependency injection supplies the API
 * repository, mapper and sync interactor. getRemoteChanges stops early when the client may not
 * sync plans. Otherwise it asks for instances changed since the client's last sync time, under the
 * club id from UserDetails. Instances marked deleted are removed by remote id and the rest are
 * inserted, and only then is the sync time moved forward. The object callbacks only cast their
 * argument.
 */
package velrato.android.virtuagym.domain.sync.task.coach.planinstance

import velrato.android.activity_core.domain.api.planinstance.repository.PlanInstanceApiRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.operation.DeletePlanInstancesByRemoteId
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.sync.activitydefinition.SyncHelpers
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncInteractor
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.base.SyncTask
import velrato.android.common.domain.sync.base.SyncableObject
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.logging.Logger

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoachClientPlanInstanceSync @Inject constructor() : SyncTask(), CoachClientSyncTask {

    /**
     * Not injected. It must be assigned before getRemoteChanges runs, or lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coachClient: CoachClient

    @Inject
    lateinit var planInstanceApiRepository: PlanInstanceApiRepository

    @Inject
    lateinit var planInstanceDataMapper: PlanInstanceDataMapper

    @Inject
    lateinit var syncInteractor: PlanInstanceSyncInteractor

    override suspend fun getRemoteChanges(changeContext: Int) {
        withContext(Dispatchers.IO) {
            // This check runs before any time is read or request made, so a client that may not
            // sync plans keeps its stored timestamp unchanged.
            if (!coachClient.canSyncPlans()) {
                return@withContext
            }
            // Captured before the request, so server changes made during the fetch fall inside the
            // next window.
            val syncTime = SyncHelpers.currentTime(Timestamp)
            // The timestamp is kept per client userId, so each coached client advances its own
            // window, and a null userId throws NullPointerException here.
            val timestamp = syncInteractor.getLastSyncTimestamp(coachClient.userId!!)
            val authId = UserDetails().clubId

            val planInstancesResult = planInstanceApiRepository.getPlanInstances(
                    coachClient.userId!!,
                    authId,
                    timestamp
            )

            when (planInstancesResult) {
                is ApiResult.Success -> {
                    val planInstanceList = planInstancesResult.data

                    val toDelete = mutableListOf<PlanInstance>()
                    val toInsert = mutableListOf<PlanInstance>()

                    // Instances flagged as deleted are removed locally, the others are stored
                    planInstanceList.forEach {
                        if (it.isDeleted) {
                            toDelete.add(it)
                        } else {
                            toInsert.add(it)
                        }
                    }

                    // Deletes run before inserts, and an empty list skips its operation. For
                    // example, 3 returned instances with one marked deleted give one delete call
                    // with 1 item and one insert call with 2.
                    if (toDelete.isNotEmpty()) {
                        DeletePlanInstancesByRemoteId(toDelete).execute()
                    }

                    if (toInsert.isNotEmpty()) {
                        InsertPlanInstances(toInsert).execute()
                    }

                    // Reached only after both database operations return, so a failure in either
                    // leaves the old timestamp for a retry.
                    syncInteractor.setLastSyncTimestamp(syncTime, coachClient.userId!!)
                }
                is ApiResult.Error -> Logger.logException(planInstancesResult.exception)
                ApiResult.Loading -> Unit
            }
        }
    }

    /**
     * Always false, so this task never offers incremental sync.
     */
    override fun supportsIncrementalSync(): Boolean {
        return false
    }

    override fun getObjectInteractor(): SyncableObjectInteractor<*> {
        return syncInteractor
    }

    override suspend
    /**
     * The cast throws ClassCastException for any object that is not a PlanInstance.
     */
    fun onObjectCreated(obj: SyncableObject) {
        val instance = obj as PlanInstance
    }

    override suspend
    fun onObjectUpdated(obj: SyncableObject) {
        val instance = obj as PlanInstance
    }

    override suspend
    fun onObjectDeleted(obj: SyncableObject) {
        val instance = obj as PlanInstance
    }

}
