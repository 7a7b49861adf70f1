/*
 * Wires the fitpoints screens by hand: each inject method assigns an activity's fields from
 * objects built here or taken from the app-wide common component. One navigator and one lazily
 * built image loader are shared by every screen injected through the same instance, while
 * repositories are created per call through their factories. The factories receive lambdas rather
 * than values, so common's members are read only when a factory's get runs.
 */
package velrato.android.features.fitpoints.injection.component

import android.app.Activity
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository_Factory
import velrato.android.features.fitpoints.domain.api.LevelingApiRepository_Factory
import velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper_Factory
import velrato.android.features.fitpoints.domain.model.LevelSystem_Factory
import velrato.android.features.fitpoints.domain.model.UserLevelStateMapper_Factory
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity_MembersInjector
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model.FitpointsExplanationStateProvider_Factory
import velrato.android.features.fitpoints.presentation.screen.leaderboard.LeaderboardActivity
import velrato.android.features.fitpoints.presentation.screen.leveling.view.card.UserLevelActivity
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.LevelingDetailActivity
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.LevelingExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.levelupscreen.LevelingLevelUpActivity
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.presentation.navigation.Navigator

/** The fitpoints screens' component: objects come from the Factories and CommonInjector's app-wide component. */
class FitpointsActivityComponentImpl(activity: Activity) : FitpointsActivityComponent {

    /**
     * Read at construction, so CommonInjector's component has to be available before this class is
     * created.
     */
    private val common = CommonInjector.commonComponent
    /**
     * Bound to the activity passed to the constructor, not to the one later injected, so every
     * screen injected through this instance starts activities from that first activity.
     */
    private val navigator = Navigator(activity)
    /**
     * Lazy, so the API base URL is read only when a screen first receives the loader, and that one
     * loader is then reused.
     */
    private val imageLoader by lazy { ImageLoader(ApiResourcesMicroservices.getApiBaseUrl()) }
    /**
     * The leaderboard and level mappers below take this factory itself, so they obtain their
     * LevelSystem through it as well.
     */
    private val levelSystemFactory = LevelSystem_Factory.create { common.resourceRetriever }

    override fun injectLevelingLevelUp(activity: LevelingLevelUpActivity) {
        activity.levelSystem = levelSystemFactory.get()
        activity.imageLoader = imageLoader
        activity.navigator = navigator
    }

    override fun injectFitpointsExplanation(activity: FitpointsExplanationActivity) {
        // Goes through the generated members injector instead of assigning fields; the two lambdas
        // defer reading analyticsInteractor and navigator until injectMembers runs.
        FitpointsExplanationActivity_MembersInjector.create(
            { common.analyticsInteractor },
            { navigator },
            FitpointsExplanationStateProvider_Factory.create(),
        ).injectMembers(activity)
    }

    override fun injectLevelingExplanation(activity: LevelingExplanationActivity) {
        activity.analyticsInteractor = common.analyticsInteractor
        activity.navigator = navigator
        activity.levelSystem = levelSystemFactory.get()
        activity.imageLoader = imageLoader
    }

    override fun injectLevelingDetail(activity: LevelingDetailActivity) {
        activity.analyticsInteractor = common.analyticsInteractor
        activity.navigator = navigator
        activity.levelSystem = levelSystemFactory.get()
        activity.imageLoader = imageLoader
        activity.dateFormatter = common.dateFormatter
    }

    override fun injectLeaderboard(activity: LeaderboardActivity) {
        activity.userDetails = common.userDetails
        // A new repository is built on each call, its mapper drawing levels from the shared
        // level-system factory.
        activity.leaderboardApiRepository = LeaderboardApiRepository_Factory.create(
            { common.retrofitApiClient },
            LeaderboardEntryMapper_Factory.create(levelSystemFactory),
        ).get()
        // Built directly, with its Retrofit client set afterwards through the property rather than
        // passed to the constructor.
        activity.userPrivacyApiRepository = UserPrivacyApiRepository().apply { retrofitApiClient = common.retrofitApiClient }
        activity.imageLoader = imageLoader
        activity.navigator = navigator
    }

    override fun injectUserLevel(activity: UserLevelActivity) {
        activity.levelSystem = levelSystemFactory.get()
        activity.imageLoader = imageLoader
        // Built like the leaderboard repository, with the user level state mapper fed by the same
        // level-system factory.
        activity.levelingApiRepository = LevelingApiRepository_Factory.create(
            { common.retrofitApiClient },
            UserLevelStateMapper_Factory.create(levelSystemFactory),
        ).get()
        activity.userDetails = common.userDetails
    }
}
