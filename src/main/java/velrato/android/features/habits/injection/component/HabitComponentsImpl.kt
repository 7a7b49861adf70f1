/*
 * Registers factories for the habits' two component interfaces and implements both in one class
 * that builds the feature's objects by hand. Each instance creates its repositories, interactors
 * and navigator once in its fields, so everything injected through one instance shares them. Only
 * the streak interactor, the view models, presenters and ClubFeatures are made anew on each
 * injection. Fields initialise top to bottom, so each must be declared after the fields it uses.
 */
package velrato.android.features.habits.injection.component

import android.content.Context
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.injection.CommonInjector
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.habits.domain.HabitActivityDataInteractor
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment_MembersInjector
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetPageFragment_MembersInjector
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog_MembersInjector
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity_MembersInjector
import velrato.android.features.habits.presentation.screen.detail.HabitDetailState
import velrato.android.features.habits.presentation.screen.detail.HabitDetailViewModel
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity_MembersInjector
import velrato.android.features.habits.presentation.screen.library.HabitLibraryViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.HabitSettingsDetailActivity
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidget
import velrato.android.features.habits.presentation.widget.habitsweekoverview.view.HabitsWeekOverviewWidgetPresenter
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import velrato.android.virtuagym.presentation.widget.card.habits.HabitsWeekOverviewCard
import velrato.android.virtuagym.presentation.widget.card.habits.presenter.HabitsWeekOverviewCardPresenter

/** Tells the composition root how to build the habits' components. */
fun registerHabitComponents() {
    // The host is cast with as, so a host that is not a Context throws ClassCastException when the
    // component is requested.
    CommonInjector.getComponentProvider().register(HabitActivityComponent::class) { host -> HabitComponentsImpl(host as Context) }
    // A View host gives its own context. Any other host must be a Fragment, and requireContext
    // throws if that fragment is not attached.
    CommonInjector.getComponentProvider().register(HabitViewComponent::class) { host ->
        HabitComponentsImpl((host as? android.view.View)?.context ?: (host as androidx.fragment.app.Fragment).requireContext())
    }
}

/** The habits' objects, built from CommonInjector's app-wide ones for the screen or view [context]. */
class HabitComponentsImpl(private val context: Context) : HabitActivityComponent, HabitViewComponent {

    /**
     * Read once at construction, so this instance keeps the component it saw then.
     */
    private val common = CommonInjector.commonComponent
    private val userDetails = common.userDetails
    private val prefs = VelratoAppBase.prefs
    private val habitFactory = HabitFactory(userDetails)
    private val habitRepository = HabitRepository(userDetails)
    private val habitInteractor = HabitInteractor(habitRepository)
    private val bodyMetricRepository = BodyMetricRepository()
    private val bodyMetricDataMapper = BodyMetricDataMapper()
    /**
     * Bound to the context this instance was built with, so every screen opened through it starts
     * from that context.
     */
    private val navigator = NavigatorHabits(context)
    /**
     * Its collaborators are assigned as properties after construction, inside also. The fields it
     * reads (habitFactory, userDetails) are declared above, so they are already set.
     */
    private val habitActivityDataInteractor = HabitActivityDataInteractor().also {
        it.habitFactory = habitFactory
        it.habitActivityRepository = HabitActivityRepository(userDetails)
        it.activityRepository = ActivityRepository()
        it.userDetails = userDetails
    }
    /**
     * Shared by the detail view model, the streak interactor, the widget presenter and the card
     * presenter, so all of them read weeks through this one instance.
     */
    private val habitWeekInteractor = HabitWeekInteractor(habitInteractor, habitActivityDataInteractor, bodyMetricRepository)
    private val habitSettingsInteractor = HabitSettingsInteractor(common.resourceRetriever, habitRepository, habitFactory)

    /**
     * A function rather than a field: each call builds a fresh HabitStreakInteractor with its own
     * HabitStreakUpdateRepository and HabitBodyMetricDataInteractor, wired to the shared fields.
     */
    private fun habitStreakInteractor() = HabitStreakInteractor().also {
        it.habitRepository = habitRepository
        it.habitWeekInteractor = habitWeekInteractor
        it.userDetails = userDetails
        it.habitStreakUpdateRepository = HabitStreakUpdateRepository()
        it.habitActivityDataInteractor = habitActivityDataInteractor
        it.habitBodyMetricDataInteractor = HabitBodyMetricDataInteractor(bodyMetricRepository, userDetails)
    }

    override fun inject(activity: HabitDetailActivity) {
        // The first lambda supplies the view model and the second the shared settings interactor.
        // Each value is built or returned only when its lambda is invoked during injectMembers.
        HabitDetailActivity_MembersInjector.create(
            {
                // The shared navigator fills two of the arguments, and the activity being injected
                // is passed last.
                HabitDetailViewModel(
                    HabitDetailState.DEFAULT, navigator, habitWeekInteractor, habitStreakInteractor(), navigator,
                    NeoHealthGo(prefs), HealthConnect(prefs, common.resourceRetriever), common.analyticsInteractor,
                    ProgressLoggingInteractor(bodyMetricDataMapper, userDetails, BodyMetricDefinitionRepository(common.retrofitApiClient.bodyMetricApiClient.value)), bodyMetricRepository, bodyMetricDataMapper,
                    userDetails, habitInteractor, HabitCompletedBottomSheetInteractor(prefs, userDetails), activity,
                )
            },
            { habitSettingsInteractor },
        ).injectMembers(activity)
    }

    /**
     * Each call of the lambda builds a new HabitLibraryViewModel over the shared interactor,
     * factory and navigator.
     */
    override fun inject(activity: HabitLibraryActivity) {
        HabitLibraryActivity_MembersInjector.create { HabitLibraryViewModel(habitInteractor, habitFactory, navigator) }.injectMembers(activity)
    }

    override fun inject(activity: HabitSettingsDetailActivity) {
        // Assigned straight to the field, with no members injector.
        activity.viewModel = HabitSettingsDetailViewModel(habitSettingsInteractor, prefs)
    }

    /**
     * The dialog receives the shared habitFactory.
     */
    override fun inject(dialog: HabitIntroductionDialog) {
        HabitIntroductionDialog_MembersInjector.create { habitFactory }.injectMembers(dialog)
    }

    /**
     * Both completed-sheet fragments receive only the common ResourceRetriever.
     */
    override fun inject(fragment: HabitCompletedBottomSheetFragment) {
        HabitCompletedBottomSheetFragment_MembersInjector.create { common.resourceRetriever }.injectMembers(fragment)
    }

    override fun inject(fragment: HabitCompletedBottomSheetPageFragment) {
        HabitCompletedBottomSheetPageFragment_MembersInjector.create { common.resourceRetriever }.injectMembers(fragment)
    }

    override fun inject(widget: HabitsWeekOverviewWidget) {
        // The widget presenter reads weeks through the shared habitWeekInteractor.
        widget.presenter = HabitsWeekOverviewWidgetPresenter(habitWeekInteractor)
    }

    /**
     * The card is filled field by field. Its presenter is built new with the shared navigator and
     * week interactor, and ClubFeatures is built from the app prefs on each call.
     */
    override fun injectHabitsWeekOverviewCard(card: HabitsWeekOverviewCard) {
        card.presenter = HabitsWeekOverviewCardPresenter().also {
            it.resourceRetriever = common.resourceRetriever
            it.habitWeekInteractor = habitWeekInteractor
            it.navigatorHabits = navigator
        }
        card.navigator = navigator
        card.habitInteractor = habitInteractor
        card.userDetails = userDetails
        card.clubFeatures = ClubFeatures(prefs)
    }
}
