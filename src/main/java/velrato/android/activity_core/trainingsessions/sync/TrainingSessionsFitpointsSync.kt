/*
 * Fetches server fitpoints for each session flagged dirtyFitpoints, after a full session sync when
 * asked. Each result is written back with the flag cleared.
 */
package velrato.android.activity_core.trainingsessions.sync

import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.injection.CommonInjector
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository_Factory
import javax.inject.Inject

/** Takes the server's fitpoints for the sessions that wait for them (their estimate was stored meanwhile). */
class TrainingSessionsFitpointsSync @Inject constructor() {

    /**
     * Created lazily from the generated factory on first use, with the app-wide Retrofit client.
     */
    private val fitpointsApiRepository by lazy {
        FitpointsApiRepository_Factory.create { CommonInjector.commonComponent.retrofitApiClient }.get()
    }

    /** [syncTrainingSessions] first sends the sessions, so that the server knows them. */
    suspend fun startSync(syncTrainingSessions: Boolean) {
        if (syncTrainingSessions) {
            TrainingSessionsSync().sync()
        }
        TrainingSessionRepository.findDirtyFitpoints().forEach { trainingSession ->
            val result = fitpointsApiRepository.getFitpointsForSession(trainingSession.guid, trainingSession.durationMinutes)
            // Any failure leaves the flag set and skips this session: a non-Success result, an
            // unsuccessful HTTP response, or a missing body or data.
            val data = (result as? ApiResult.Success)?.data?.takeIf { it.isSuccessful }?.body()?.data ?: return@forEach
            trainingSession.fitpoints = data.fitpoints
            trainingSession.dirtyFitpoints = false
            // Each session is saved on its own, so earlier sessions keep their fitpoints even if a
            // later request throws.
            TrainingSessionDataMapper.save(trainingSession)
        }
    }
}
