/*
 * Builds the progress feature's objects by hand. registerProgressComponents gives the shared
 * component provider one factory per injector interface, and each factory makes a
 * ProgressComponentImpl. The activity, fragment and card then call inject on the component they
 * get. Every inject call creates new repositories and converters, so only what CommonInjector
 * provides is shared between hosts.
 */
package velrato.android.features.progress.injection

import android.app.Activity
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionState
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.MeasurementDataMapper
import velrato.android.features.progress.presentation.screen.overview.metrics.presenter.ProgressMetricsPresenter
import velrato.android.features.progress.presentation.screen.overview.metrics.presenter.TimeFrameSelector
import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricsFragment
import velrato.android.features.progress.presentation.widget.card.view.ProgressCard
import velrato.android.virtuagym.presentation.navigation.Navigator

interface ProgressActivityComponent {
    fun inject(activity: BodyMetricCompositionActivity)
}

interface ProgressFragmentComponent {
    fun inject(fragment: ProgressMetricsFragment)
}

interface ProgressViewComponent {
    fun inject(card: ProgressCard)
}

/** The progress screens' objects: the body metrics from the database, their definitions from the backend. */
class ProgressComponentImpl : ProgressActivityComponent, ProgressFragmentComponent, ProgressViewComponent {
    /**
     * Read when the component is built; every inject takes user details, resources and the API
     * client from it.
     */
    private val common = CommonInjector.commonComponent

    private fun bodyMetricApiClient() = common.retrofitApiClient.bodyMetricApiClient.value

    override fun inject(activity: BodyMetricCompositionActivity) {
        val userDetails = common.userDetails
        // One repository is shared by the mapper and the view model, so its cached definitions
        // serve both.
        val definitionRepository = BodyMetricDefinitionRepository(bodyMetricApiClient())
        val mapper = MeasurementDataMapper().apply {
            resourceRetriever = common.resourceRetriever
            this.userDetails = userDetails
            bodyMetricDefinitionRepository = definitionRepository
            bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter(userDetails)
        }
        // Starts from EMPTY with every tab in the enum's order, plus the user's gender and pro
        // status as read at this moment.
        val initialState = BodyMetricCompositionState.EMPTY.copy(
            bodyMetricTabs = BodyMetricCompositionActivity.Companion.BodyMetricTab.entries,
            userGender = userDetails.getGender(),
            isUserPro = userDetails.isPro(),
        )
        activity.viewModel = BodyMetricCompositionViewModel(
            initialState, BodyMetricRepository(), definitionRepository, mapper, userDetails, Navigator(activity as Activity),
        )
        // This sets both lateinit fields that the activity's coroutine reads, so the activity must
        // call inject before it launches that coroutine.
        activity.bodyMetricSyncTask = BodyMetricSyncTask(bodyMetricApiClient(), userDetails)
    }

    override fun inject(fragment: ProgressMetricsFragment) {
        // requireContext throws unless the fragment is attached, so this inject must run after
        // attachment.
        fragment.presenter = ProgressMetricsPresenter(BodyMetricRepository(), common.userDetails, TimeFrameSelector(common.resourceRetriever))
        fragment.accentColor = AccentColor(fragment.requireContext())
    }

    /**
     * The card gets its own repositories, so its definition cache is separate from the activity's.
     */
    override fun inject(card: ProgressCard) {
        card.bodyMetricRepository = BodyMetricRepository()
        card.bodyMetricDefinitionRepository = BodyMetricDefinitionRepository(bodyMetricApiClient())
        card.bodyMetricUnitSystemConverter = BodyMetricUnitSystemConverter(common.userDetails)
        card.userDetails = common.userDetails
    }
}

/**
 * Each interface gets a factory that builds a new ProgressComponentImpl.
 */
fun registerProgressComponents() {
    val provider = CommonInjector.getComponentProvider()
    provider.register(ProgressActivityComponent::class) { ProgressComponentImpl() }
    provider.register(ProgressFragmentComponent::class) { ProgressComponentImpl() }
    provider.register(ProgressViewComponent::class) { ProgressComponentImpl() }
}
