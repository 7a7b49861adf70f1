/*
 * Implements the training session steps of the generic SyncTask. The interactor supplies the dirty
 * sessions and the stored timestamp, onObjectUpdated PUTs one session, and getRemoteChanges pulls
 * the server's changes since that timestamp. The timestamp is then moved to the one the server
 * returns.
 */
package velrato.android.activity_core.trainingsessions.sync

import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionSyncInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.domain.sync.base.SyncTask
import velrato.android.common.domain.sync.base.SyncableObject
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.logging.Logger
import javax.inject.Inject

/** Sends the sessions changed on this device and stores those changed on the server since the last sync. */
class TrainingSessionsSync @Inject constructor() : SyncTask() {

    private val apiClient by lazy { CommonInjector.commonComponent.retrofitApiClient.trainingSessionApiClient }

    override fun supportsIncrementalSync(): Boolean = true

    override fun getObjectInteractor(): SyncableObjectInteractor<*> = TrainingSessionSyncInteractor

    override suspend fun onObjectUpdated(obj: SyncableObject) {
        // The cast throws for anything that is not a TrainingSession.
        val trainingSession = obj as TrainingSession
        val response = apiClient.putTrainingSession(trainingSession.guid, TrainingSessionMapper.toPutRequestBody(trainingSession))
        if (response.isSuccessful) {
            // Only a successful response clears hasChanges. On failure the session stays dirty,
            // and only the HTTP code is logged.
            trainingSession.hasChanges = false
            TrainingSessionDataMapper.save(trainingSession)
        } else {
            Logger.log("Training session ${trainingSession.guid} not sent: ${response.code()}")
        }
    }

    /** A session with unsent changes on this device keeps them; the others take the server's version. */
    override suspend fun getRemoteChanges(changeContext: Int) {
        val since = TrainingSessionSyncInteractor.getLastSyncTimestamp(null)
        val response = apiClient.getTrainingSessions(since)
        // Without a body, for example on an HTTP error, the timestamp is not advanced, so the next
        // run asks for the same range.
        val body = response.body() ?: return
        TrainingSessionMapper.fromJsonModels(body.result.orEmpty()).forEach { remote ->
            val local = TrainingSessionRepository.getByGuid(remote.guid, false)
            if (local?.hasChanges == true) return@forEach
            // Fitpoints come from the local copy and overwrite whatever the mapper set. A session
            // new to this device gets null and no pending fetch.
            remote.fitpoints = local?.fitpoints
            remote.dirtyFitpoints = local?.dirtyFitpoints ?: false
            TrainingSessionDataMapper.save(remote)
        }
        // This runs only after the loop, so if a save throws, the stored timestamp stays and the
        // same changes are fetched again.
        TrainingSessionSyncInteractor.setLastSyncTimestamp(body.timestamp, null)
    }
}
