/*
 * Background worker that always syncs body metrics first. It then sends plans and activities only
 * when the activity repository reports dirty activities. All four lateinit fields are filled by
 * injectDependencies, so none of them, including userDetails used by isLoggedIn, can be read
 * before that call.
 */
package velrato.android.virtuagym.domain.sync.worker

import android.content.Context
import androidx.work.WorkerParameters
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorker
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector
import javax.inject.Inject

class FitnessChallengeUpdateSyncWorker(context: Context, params: WorkerParameters) :
    SyncWorker(context, params) {

    @Inject
    lateinit var sendPlanAndActivitiesSyncTask: SendPlanAndActivitiesSyncTask

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var activityRepository: ActivityRepository

    /**
     * This is the type the worker reports to SyncWorkerManager, and it is always
     * FITNESS_CHALLENGE_UPDATE.
     */
    private val workerType: SyncWorkerManager.SyncWorkerType by lazy {
        SyncWorkerManager.SyncWorkerType.FITNESS_CHALLENGE_UPDATE
    }

    override fun shouldRunInBackground(): Boolean = true

    override fun isLoggedIn(): Boolean = userDetails.isLoggedIn()

    override fun injectDependencies() {
        Injector.getAppComponent().inject(this)
    }

    override fun getSyncWorkerType(): SyncWorkerManager.SyncWorkerType = workerType

    override suspend fun runSyncTasks() {
        // Body metrics are synced on every run, ahead of the dirty check, so this step is not
        // skipped when no activities changed.
        bodyMetricSyncTask.runSync()

        if (!activityRepository.hasDirtyActivities()) {
            Logger.log("Nothing to sync - no dirty activities")
            return
        }

        // This is reached only when at least one dirty activity exists.
        sendPlanAndActivitiesSyncTask.send()
    }
}
