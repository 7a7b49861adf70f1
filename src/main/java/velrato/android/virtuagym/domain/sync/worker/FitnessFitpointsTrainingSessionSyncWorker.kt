/*
 * Background worker whose whole job is one fitpoints training session sync, started with true. Its
 * single dependency comes from the app component.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

class FitnessFitpointsTrainingSessionSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var trainingSessionsFitpointsSync: TrainingSessionsFitpointsSync

    /**
     * Identifies this worker to the worker manager as FITPOINTS_TRAINING_SESSIONS.
     */
    private val workerType: SyncWorkerManager.SyncWorkerType by lazy {
        SyncWorkerManager.SyncWorkerType.FITPOINTS_TRAINING_SESSIONS
    }

    override fun shouldRunInBackground(): Boolean = true

    /**
     * Fills trainingSessionsFitpointsSync. runSyncTasks would fail on the uninitialized lateinit
     * field if this had not run first.
     */
    override fun injectDependencies() {
        Injector.getAppComponent().inject(this)
    }

    override fun getSyncWorkerType(): SyncWorkerManager.SyncWorkerType = workerType

    override suspend fun runSyncTasks() {
        trainingSessionsFitpointsSync.startSync(true)
    }
}
