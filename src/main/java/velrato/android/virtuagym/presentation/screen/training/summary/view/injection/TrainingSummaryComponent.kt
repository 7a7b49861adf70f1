/*
 * Wires TrainingSummaryPresenter by setting each of its dependencies directly. Shared objects such
 * as the resource retriever, analytics and user details come from CommonInjector's common
 * component. ActivityInfoRepository, the path interactor, the sync manager, ClubFeatures and the
 * share options interactor are built anew on each call.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view.injection

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfoRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.features.fitpoints.domain.api.FitpointsApiRepository_Factory
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryShareOptionsInteractor
import velrato.android.ui.activity.presentation.screen.training.gpsmap.model.TrainingSessionGpsPathInteractor
import velrato.android.virtuagym.presentation.screen.training.summary.presenter.TrainingSummaryPresenter

/** Hands the training summary's presenter its objects. */
class TrainingSummaryComponent {
    fun inject(presenter: TrainingSummaryPresenter) {
        val common = CommonInjector.commonComponent
        presenter.activityInfoRepository = ActivityInfoRepository()
        presenter.resourceRetriever = common.resourceRetriever
        presenter.analyticsInteractor = common.analyticsInteractor
        // The path interactor gets the common user details set after it is constructed.
        presenter.pathInteractor = TrainingSessionGpsPathInteractor().apply { userDetails = common.userDetails }
        presenter.syncWorkerManager = SyncWorkerManager(common.context)
        presenter.activityDurationCalculator = ActivityDurationCalculator
        presenter.userDetails = common.userDetails
        presenter.clubFeatures = ClubFeatures(VelratoAppBase.prefs)
        // The fitpoints repository is built through its factory from a provider that returns the
        // common API client.
        presenter.fitpointsApiRepository = FitpointsApiRepository_Factory.create { common.retrofitApiClient }.get()
        // Uses the same resource retriever and user details that the presenter receives above.
        presenter.optionsInteractor = TrainingSummaryShareOptionsInteractor(common.resourceRetriever, common.userDetails, DurationFormatter())
    }
}
