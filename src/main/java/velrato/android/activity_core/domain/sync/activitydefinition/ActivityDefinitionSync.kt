/*
 * Fetches activity definitions from three backend sources and inserts each successful batch.
 * Failures are logged and leave the matching timestamp unchanged. The platform and own lists share
 * the interactor's last-sync timestamp, while the club request is limited to changes since its own
 * tracked time. The sync time is read before any request, so changes made while the requests run
 * fall after the stored time.
 */
package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.domain.sync.base.SyncTask
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.logging.Logger
import javax.inject.Inject

/** Stores the activity definitions the user may log: the platform's, the user's own and the club's changed since the last sync. */
class ActivityDefinitionSync @Inject constructor() : SyncTask() {

    @Inject
    lateinit var syncInteractor: ActivityDefinitionSyncInteractor

    @Inject
    lateinit var activityDefinitionApiRepository: ActivityDefinitionApiRepository

    @Inject
    lateinit var userDetails: UserDetails

    override fun supportsIncrementalSync(): Boolean = false

    override fun getObjectInteractor(): SyncableObjectInteractor<*> = syncInteractor

    override suspend fun getRemoteChanges(changeContext: Int) {
        val syncTime = SyncHelpers.currentTime(Timestamp)
        // && short-circuits: if the platform batch fails, the own list is not requested. The
        // shared timestamp is set only when both batches were stored.
        if (store(activityDefinitionApiRepository.getPlatform(userDetails.clubId)) && store(activityDefinitionApiRepository.getMine(userDetails.clubId))) {
            syncInteractor.setLastSyncTimestamp(syncTime, null)
        }
        // The club request uses its own since-time, so it runs even when the first two failed.
        val clubSince = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB).getMillis()
        if (store(activityDefinitionApiRepository.getClub(clubSince, userDetails.memberId))) {
            ActivityDefinitionSyncInteractor.updateSyncTimestamp(syncTime, null)
        }
    }

    /**
     * True only for a success, after the batch has been inserted. An error is logged and gives
     * false, and any other result also gives false without logging.
     */
    private suspend fun store(result: ApiResult<List<ActivityDefinition>>): Boolean = when (result) {
        is ApiResult.Success -> InsertActivityDefinitionsListTransaction(result.data, true).execute().let { true }
        is ApiResult.Error -> false.also { Logger.logException(result.exception) }
        else -> false
    }
}
