/*
 * Pushes local plan changes to the backend, then stores the backend's list of the user's plans.
 * Created and updated plans take the same path: their activities are attached, the plan is sent,
 * and on success the plan row loses its dirty flag and gains the returned remote id, while its
 * activities lose theirs. Deleted plans are deleted remotely by remote id and then marked clean.
 * Errors are logged and leave the rows dirty.
 */
package velrato.android.activity_core.domain.sync.plan

import android.content.ContentValues
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlansNew
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncInteractor
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.base.SyncTask
import velrato.android.common.domain.sync.base.SyncableObject
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Sends the plans (with their activities) made, changed or deleted here, then stores the user's
 * plans as the backend holds them.
 */
class SendPlanAndActivitiesSyncTask @Inject constructor() : SyncTask() {

    @Inject
    lateinit var syncInteractor: PlanDefinitionSyncInteractor

    @Inject
    lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Public entry point that runs the inherited sync.
     */
    suspend fun send() = sync()

    override suspend fun getRemoteChanges(changeContext: Int) {
        // Whatever getMine returns is handed as is to InsertPlanDefinitions.
        InsertPlanDefinitions(planDefinitionApiRepository.getMine(userDetails.clubId)).execute()
    }

    override fun supportsIncrementalSync(): Boolean = false

    override fun getObjectInteractor(): SyncableObjectInteractor<*> = syncInteractor

    override suspend fun onObjectCreated(obj: SyncableObject) = sendPlan(obj as PlanDefinition)

    override suspend fun onObjectUpdated(obj: SyncableObject) = sendPlan(obj as PlanDefinition)

    override suspend fun onObjectDeleted(obj: SyncableObject) {
        val plan = obj as PlanDefinition
        // remoteId!! throws for a plan that was never sent. On success the local row is not
        // removed; only its dirty flag is cleared.
        when (val result = planDefinitionApiRepository.deletePlan(plan.remoteId!!)) {
            is ApiResult.Success -> markSynced(plan, null)
            is ApiResult.Error -> Logger.logException(result.exception)
            else -> Unit
        }
    }

    private suspend fun sendPlan(plan: PlanDefinition) {
        // Runs before putPlan, which receives the same plan object.
        AddActivitiesToPlansNew(activityRepository).addActivitiesToPlan(plan)
        when (val result = planDefinitionApiRepository.putPlan(plan)) {
            is ApiResult.Success -> {
                // The response may carry no plan_id; null is then passed, and the stored REMOTE_ID
                // stays as it was.
                markSynced(plan, result.data.body()?.result?.plan_id)
                // The plan's activities are marked clean only after the plan request succeeded.
                // localId!! throws for a plan without a database row.
                activityDataMapper.updateForPlan(ContentValues().apply { put(ActivityTable.DIRTY, 0) }, plan.localId!!)
            }
            is ApiResult.Error -> Logger.logException(result.exception)
            else -> Unit
        }
    }

    /**
     * Clears DIRTY, and writes REMOTE_ID only when one is given. For example, the null from
     * onObjectDeleted keeps the stored id.
     */
    private suspend fun markSynced(plan: PlanDefinition, remoteId: Long?) {
        val values = ContentValues().apply {
            put(PlanDefinitionTable.DIRTY, 0)
            remoteId?.let { put(PlanDefinitionTable.REMOTE_ID, it) }
        }
        planDefinitionDataMapper.updateFields(values, plan.localId!!)
    }
}
