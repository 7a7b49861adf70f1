/*
 * Builds the dependencies of the image viewer, group detail and user profile screens by assigning
 * each injectable field of the activity passed in. Shared objects come from the common component,
 * read once when the component is constructed. The image loader and poll repository are built
 * lazily on first use and then shared by every screen this instance injects; most other objects
 * are created anew on each inject call. Within one user profile injection, a single profile
 * repository is passed to every profile-related helper. registerSocialComponents registers, under
 * the interface's class, a lambda that builds this implementation.
 */
package velrato.android.virtuagym.data.injection.social

import velrato.android.common.domain.api.group.GroupApiRepository_Factory
import velrato.android.common.domain.api.media.client.PollApiRepository_Factory
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.group.GroupMapper
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.image.ImageApiRepository_Factory
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.fitpoints.domain.api.LevelingApiRepository_Factory
import velrato.android.features.fitpoints.domain.model.LevelSystem_Factory
import velrato.android.features.fitpoints.domain.model.UserLevelStateMapper_Factory
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity

class SocialActivityComponentImpl : SocialActivityComponent {

    /**
     * This is read in the property initializer, so the common component must already be set up
     * when this class is constructed.
     */
    private val common = CommonInjector.commonComponent

    /**
     * The base URL is read when the first inject that needs the loader runs. After that, the same
     * loader serves the image viewer, group detail and user profile screens.
     */
    private val imageLoader by lazy { ImageLoader(ApiResourcesMicroservices.getApiBaseUrl()) }

    /**
     * The repository is built once through its factory's get(), with lambdas that supply the
     * Retrofit client and user details from the common component. Group detail and user profile
     * then share that one instance.
     */
    private val pollApiRepository by lazy { PollApiRepository_Factory.create({ common.retrofitApiClient }, { common.userDetails }).get() }

    /**
     * The image viewer needs only the shared loader.
     */
    override fun inject(activity: ImageViewerActivity) {
        activity.imageLoader = imageLoader
    }

    override fun inject(activity: GroupDetailActivity) {
        activity.imageLoader = imageLoader
        // Unlike the poll repository, the group repository is built anew on every group detail
        // injection, each time with a fresh mapper.
        activity.groupApiRepository = GroupApiRepository_Factory.create({ common.retrofitApiClient }, { GroupMapper() }).get()
        activity.pollApiRepository = pollApiRepository
        activity.userDetails = common.userDetails
        activity.resourceRetriever = common.resourceRetriever
        activity.dateFormatter = common.dateFormatter
        // The duration formatter and the deeplink handler are new for each screen. The date
        // formatter and the resource retriever are the common component's shared instances.
        activity.durationFormatter = DurationFormatter()
        activity.deeplinkHandler = DeeplinkHandler()
    }

    /**
     * One profile repository, with its Retrofit client set right after construction, is passed to
     * the image, block, report, retrieve, social update and message helpers. All of them therefore
     * go through the same repository and client.
     */
    override fun inject(activity: UserProfileActivity) {
        val userProfileApiRepository = UserProfileApiRepository().apply { retrofitApiClient = common.retrofitApiClient }
        // This one factory feeds both the user level mapper inside the leveling repository and the
        // screen's own level system.
        val levelSystemFactory = LevelSystem_Factory.create { common.resourceRetriever }
        activity.deeplinkHandler = DeeplinkHandler()
        activity.durationFormatter = DurationFormatter()
        // The navigator, permission requester and external action handler receive this activity,
        // so they are bound to this screen instance.
        activity.navigator = Navigator(activity)
        activity.userProfileApiRepository = userProfileApiRepository
        activity.permissionRequester = PermissionRequester(activity)
        activity.fitnessImageInteractor = FitnessImageInteractor()
        activity.bitmapResizer = BitmapResizer()
        activity.externalActionHandler = ExternalActionHandler(activity)
        activity.userProfileImageInteractor = UserProfileImageInteractor(
            ImageApiRepository_Factory.create { common.retrofitApiClient }.get(), userProfileApiRepository,
        )
        activity.analyticsInteractor = common.analyticsInteractor
        // Blocking keeps its local list in the app-wide preferences and calls the backend through
        // the shared profile repository.
        activity.blockUserInteractor = BlockUserInteractor(VelratoAppBase.prefs, userProfileApiRepository)
        activity.reportPresenter = ReportPresenter(userProfileApiRepository)
        activity.clubFeatures = ClubFeatures(VelratoAppBase.prefs)
        activity.bodyCompositionInteractor = BodyCompositionInteractor()
        activity.neoHealthOnyx = NeoHealthOnyx()
        activity.dateFormatter = common.dateFormatter
        activity.baseApiClient = BaseApiClient()
        activity.pollApiRepository = pollApiRepository
        activity.networkDetector = common.networkDetector
        activity.imageLoader = imageLoader
        activity.resourceRetriever = common.resourceRetriever
        activity.userProfileRetrieveInteractor = UserProfileRetrieveInteractor(userProfileApiRepository)
        activity.syncWorkerManager = SyncWorkerManager(common.context)
        activity.levelingApiRepository = LevelingApiRepository_Factory.create(
            { common.retrofitApiClient }, UserLevelStateMapper_Factory.create(levelSystemFactory),
        ).get()
        // The level system is taken from the same factory that the leveling repository's mapper
        // was built with.
        activity.levelSystem = levelSystemFactory.get()
        activity.socialUpdateApiRepository = SocialUpdateApiRepository(userProfileApiRepository)
        activity.messageApiRepository = MessageApiRepository(userProfileApiRepository)
        activity.userDetails = common.userDetails
    }
}

/** Tells the composition root how to build the social screens' component. */
fun registerSocialComponents() {
    // The registration is keyed by the interface class; the lambda builds a new implementation.
    CommonInjector.getComponentProvider().register(SocialActivityComponent::class) { SocialActivityComponentImpl() }
}
