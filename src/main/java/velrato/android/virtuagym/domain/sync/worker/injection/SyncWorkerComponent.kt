package velrato.android.virtuagym.domain.sync.worker.injection

import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync_Factory
import velrato.android.common.injection.CommonInjector
import velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker
import velrato.android.virtuagym.presentation.screen.training.summary.view.injection.TrainingSummaryComponent

/** Hands the sync workers their tasks. */
class SyncWorkerComponent {
    fun inject(worker: FitnessFitpointsTrainingSessionSyncWorker) {
        worker.trainingSessionsFitpointsSync = TrainingSessionsFitpointsSync_Factory().get()
    }
}

/** Registers the training area's components with the composition root. */
fun registerTrainingComponents() {
    CommonInjector.getComponentProvider().register(SyncWorkerComponent::class) { SyncWorkerComponent() }
    CommonInjector.getComponentProvider().register(TrainingSummaryComponent::class) { TrainingSummaryComponent() }
}
