/*
 * Pulls the club's activity definitions for one coached client from the server and stores them
 * locally, as one step of the coach-client sync. The caller must assign coachClient first; the
 * injected fields are filled by dependency injection. getRemoteChanges reads the last sync time
 * for this client, requests only newer definitions, writes them in one insert transaction and then
 * moves the sync time forward. The object callbacks only cast their argument.
 */
package velrato.android.virtuagym.domain.sync.task.coach.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.sync.activitydefinition.SyncHelpers
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncInteractor
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.coaching.domain.sync.CoachClientSyncTask
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.base.SyncTask
import velrato.android.common.domain.sync.base.SyncableObject
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.logging.Logger

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CoachClientActivityDefinitionSyncTask @Inject constructor() : SyncTask(), CoachClientSyncTask {

    @Inject
    lateinit var syncInteractor: ActivityDefinitionSyncInteractor

    @Inject
    lateinit var activityDefinitionApiRepository: ActivityDefinitionApiRepository

    @Inject
    lateinit var dataMapper: ActivityDefinitionDataMapper

    /**
     * Not injected, so it must be assigned before getRemoteChanges runs; otherwise lateinit throws
     * UninitializedPropertyAccessException.
     */
    lateinit var coachClient: CoachClient

    override suspend fun getRemoteChanges(changeContext: Int) {
        withContext(Dispatchers.IO) {
            // Taken before the request, so anything changed on the server while the request runs
            // still falls inside the next sync window.
            val syncTime = SyncHelpers.currentTime(Timestamp)
            // Throws NullPointerException when the client has no userId, which ends the sync
            // before any request is made.
            val userId = coachClient.userId!!
            // The last sync time for this user under the club activity definition option, turned
            // into milliseconds for the API call.
            val timestamp = CoachClientSyncTimestampTracker.getTimestamp(
                    CoachClientSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB,
                    userId
            ).getMillis()
            val apiResult = activityDefinitionApiRepository.getClub(timestamp, coachClient.memberId!!)
            when (apiResult) {
                is ApiResult.Success -> {
                    val definitions = apiResult.data
                    InsertActivityDefinitionsListTransaction(definitions, true).execute()
                    // Reached only after the insert returns, so a failed insert leaves the old
                    // timestamp and the next run asks for the same window again.
                    ActivityDefinitionSyncInteractor.updateSyncTimestamp(syncTime, userId)
                }
                is ApiResult.Error -> Logger.logException(apiResult.exception)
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
     * The casts throw ClassCastException for any object that is not of the expected type.
     */
    fun onObjectCreated(obj: SyncableObject) {
        val definition = obj as ActivityDefinition
    }

    override suspend
    fun onObjectUpdated(obj: SyncableObject) {
        val definition = obj as ActivityDefinition
    }

    override suspend
    fun onObjectDeleted(obj: SyncableObject) {
        val definition = obj as ActivityDefinition
    }

}
