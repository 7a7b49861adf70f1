package velrato.android.virtuagym.domain.sync.worker.injection

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.injection.ActivityCoreComponent
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync_Factory
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker
import velrato.android.virtuagym.presentation.screen.training.summary.view.injection.TrainingSummaryComponent

/** Hands the sync workers their tasks. */
class SyncWorkerComponent {
    fun inject(worker: FitnessFitpointsTrainingSessionSyncWorker) {
        worker.trainingSessionsFitpointsSync = TrainingSessionsFitpointsSync_Factory().get()
    }

    fun inject(worker: FitnessChallengeUpdateSyncWorker) {
        val common = CommonInjector.commonComponent
        worker.sendPlanAndActivitiesSyncTask = ActivityCoreComponent.sendPlanAndActivitiesSyncTask()
        worker.bodyMetricSyncTask = BodyMetricSyncTask(common.retrofitApiClient.bodyMetricApiClient.value, common.userDetails)
        worker.userDetails = common.userDetails
        worker.activityRepository = ActivityRepository()
    }
}

/** Registers the training area's components with the composition root. */
fun registerTrainingComponents() {
    CommonInjector.getComponentProvider().register(TrainingSummaryComponent::class) { TrainingSummaryComponent() }
}
