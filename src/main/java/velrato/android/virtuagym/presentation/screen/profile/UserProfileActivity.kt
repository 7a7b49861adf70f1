/*
 * Shows a user's profile in Compose and passes results from other screens on to the profile view
 * model. onCreate injects the dependencies and builds the starting UserProfileState from the
 * launch extras, club features and user details. It then creates UserProfileViewModel, sets
 * UserProfileScreen as content and starts loading the profile, level data, posts and social
 * updates. onActivityResult routes returned stream items and picked or photographed images to the
 * view model, and keeps edited stream items in streamItems. finish hands that collection back to
 * the caller, and the camera branches find their photo only through the URI stored by
 * setCameraImageUri.
 */
package velrato.android.virtuagym.presentation.screen.profile

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.compose.foundation.pager.rememberPagerState
import androidx.lifecycle.lifecycleScope
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.fitpoints.domain.api.LevelingApiRepository
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.social.SocialActivityComponent
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.profile.compose.UserProfileScreen
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileImageInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.CameraImageResultHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Implements CameraImageResultHandler, and the camera result branches only find a photo if
 * setCameraImageUri was called with its URI beforehand.
 */
class UserProfileActivity : BaseActivity(), CameraImageResultHandler {

    @Inject
    lateinit var deeplinkHandler: DeeplinkHandler

    @Inject
    lateinit var durationFormatter: DurationFormatter

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var userProfileApiRepository: UserProfileApiRepository

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var fitnessImageInteractor: FitnessImageInteractor

    @Inject
    lateinit var bitmapResizer: BitmapResizer

    @Inject
    lateinit var externalActionHandler: ExternalActionHandler

    @Inject
    lateinit var userProfileImageInteractor: UserProfileImageInteractor

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var blockUserInteractor: BlockUserInteractor

    @Inject
    lateinit var reportPresenter: ReportPresenter

    @Inject
    lateinit var clubFeatures: ClubFeatures

    @Inject
    lateinit var bodyCompositionInteractor: BodyCompositionInteractor

    @Inject
    lateinit var neoHealthOnyx: NeoHealthOnyx

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var baseApiClient: BaseApiClient

    @Inject
    lateinit var pollApiRepository: PollApiRepository

    @Inject
    lateinit var networkDetector: NetworkDetector

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userProfileRetrieveInteractor: UserProfileRetrieveInteractor

    @Inject
    lateinit var syncWorkerManager: SyncWorkerManager

    @Inject
    lateinit var levelingApiRepository: LevelingApiRepository

    @Inject
    lateinit var levelSystem: LevelSystem

    /**
     * Built by hand in onCreate rather than through a ViewModel provider, so each onCreate makes a
     * fresh instance; the request 9 branch checks isInitialized before touching it.
     */
    lateinit var viewModel: UserProfileViewModel

    private var cameraImageUri: Uri? = null

    /**
     * Holds the latest version of each stream item returned from a detail screen. There is at most
     * one entry per id, because each addition first removes any item with the same id.
     */
    private val streamItems = ArrayList<StreamItem>()

    @Inject
    lateinit var socialUpdateApiRepository: SocialUpdateApiRepository

    @Inject
    lateinit var messageApiRepository: MessageApiRepository

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * With no collected items the caller gets no result from here. Otherwise a copy of the list
     * goes into the launching intent, which is returned as RESULT_OK data. Both paths apply the
     * same pending transition after super.finish.
     */
    override fun finish() {
        if (streamItems.isEmpty()) {
            super.finish()
            overridePendingTransition(2130772035, 2130772042)
            return
        }
        // Hand the changed stream items back to the calling screen
        intent.putExtra("extra_stream_items", ArrayList<StreamItem>(streamItems))
        // setResult has to run before super.finish for the caller to receive the list.
        setResult(RESULT_OK, intent)
        super.finish()
        overridePendingTransition(2130772035, 2130772042)
    }

    /**
     * Opens a new post with the picked or taken image ([composePost]), or makes it the profile image. Reading or
     * resizing the bitmap can throw. The user then gets a toast and the exception is logged, and the screen stays open.
     */
    private fun useImage(imageUri: Uri, composePost: Boolean) {
        try {
            // The bitmap is read and resized before the branch, so a failure there skips both
            // posting and the profile image change. The compose branch passes on only the URI and
            // does not use the bitmap.
            val bitmap = bitmapResizer.getResizedBitmap(ExtensionsUtils.getBitmapFromUri(contentResolver, imageUri))
            if (composePost) {
                viewModel.openComposePostWithImage(imageUri)
            } else {
                // addImage runs later in its own coroutine tied to the activity's lifecycle, so
                // the catch below covers only the synchronous reading and resizing, not errors
                // raised inside addImage.
                lifecycleScope.launch {
                    viewModel.addImage(bitmap)
                }
            }
        } catch (e: Exception) {
            Toast.makeText(this, resources.getString(2131952454), Toast.LENGTH_LONG).show()
            Logger.logException(e)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // requestCode picks the branch, and codes not listed here are ignored.
        when (requestCode) {
            17 -> {
                // Parse and show stream item
                if (intent != null && intent.hasExtra("extra_stream_item") && resultCode == RESULT_OK) {
                    val streamItem = intent.getSerializableExtra("extra_stream_item") as StreamItem?
                    if (streamItem != null) {
                        // Replacing by id keeps one entry per item. For example, editing item 5
                        // twice leaves a single entry holding the second version.
                        streamItems.removeAll { it.id == streamItem.id }
                        streamItems.add(streamItem)
                        viewModel.updateStreamItem(streamItem)
                    }
                }
                // Parse and delete stream item
                if (intent != null && intent.hasExtra("extra_deleted_stream_item") && resultCode == RESULT_OK) {
                    val streamItem = intent.getSerializableExtra("extra_deleted_stream_item") as StreamItem?
                    if (streamItem != null) {
                        // A deleted item is dropped from streamItems, so it is not part of what
                        // finish returns, and the view model is told to remove it.
                        streamItems.removeAll { it.id == streamItem.id }
                        viewModel.removeStreamItem(streamItem)
                    }
                }
            }
            // Image picked from the gallery: 40 composes a post, 998 sets the profile image
            40, 998 -> {
                // Gallery results carry the image URI in the returned intent's data and are used
                // only on RESULT_OK.
                val imageUri = intent?.data
                if (imageUri != null && resultCode == RESULT_OK) {
                    useImage(imageUri, composePost = requestCode == 40)
                }
            }
            // Photo taken with the camera: 39 composes a post, 999 sets the profile image
            39, 999 -> {
                // Camera results use the URI stored through setCameraImageUri instead of the
                // returned intent, and any result except RESULT_CANCELED is accepted.
                val imageUri = cameraImageUri
                if (imageUri != null && resultCode != RESULT_CANCELED) {
                    useImage(imageUri, composePost = requestCode == 39)
                }
            }
            // Reload the posts and updates
            9 -> {
                // Guards the lateinit view model, which would throw if read before onCreate
                // assigns it.
                if (::viewModel.isInitialized) {
                    lifecycleScope.launch {
                        // Pagination is reset first, then posts and social updates reload from the
                        // first page, in that order within one coroutine.
                        viewModel.resetPagination()
                        viewModel.loadPosts(resetPagination = true)
                        viewModel.loadSocialUpdates(resetPagination = true)
                    }
                }
            }
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before any injected field is read, since blockUserInteractor, userDetails and
        // clubFeatures are used right below.
        CommonInjector.getComponentProvider().getActivityComponent(SocialActivityComponent::class, this).inject(this)
        setSystemUI(BaseActivity.SystemUiDisplayOptions.LIGHT_TRANSPARENT_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // A missing extra gives 0, which is then checked against the own user id and the blocked
        // list like any other id.
        val userId = intent.getIntExtra("extra_user_id", 0)
        // Blocked ids are held as strings, so the Int id is converted first: user 42 is looked up
        // as "42".
        val isBlocked = blockUserInteractor.getBlockedUserIds().contains(userId.toString())
        val isScreenSelected = true
        val initialState = UserProfileState.EMPTY.copy(
            userProfileId = userId,
            isOwnProfile = userDetails.getUserId() == userId,
            isInMeTab = false,
            isCommunityEnabled = clubFeatures.isCommunityEnabled(),
            shouldCallOnResumeOnXmlViews = clubFeatures.isSocialUpdatesDisabled(),
            pages = if (isBlocked) emptyList() else mutableListOf(UserProfileViewModel.Page.POSTS).apply {
                // A blocked profile gets no pages. Otherwise POSTS comes first, UPDATES follows
                // unless social updates are disabled, and ACHIEVEMENTS only follows UPDATES when
                // achievements are enabled and not hidden. Example: updates on, achievements
                // enabled but hidden gives POSTS, UPDATES.
                if (!clubFeatures.isSocialUpdatesDisabled()) {
                    add(UserProfileViewModel.Page.UPDATES)
                    if (clubFeatures.isAchievementsEnabled() && !userDetails.isAchievementsHidden()) {
                        add(UserProfileViewModel.Page.ACHIEVEMENTS)
                    }
                }
            },
            isUserProfileBlocked = isBlocked,
            isScreenSelected = isScreenSelected,
            email = userDetails.getEmail()
        )
        viewModel = UserProfileViewModel(
            initialState = initialState,
            userProfileRetrieveInteractor = userProfileRetrieveInteractor,
            socialUpdateApiRepository = socialUpdateApiRepository,
            messageApiRepository = messageApiRepository,
            userDetails = userDetails,
            navigator = navigator,
            userProfileApiRepository = userProfileApiRepository,
            userProfileImageInteractor = userProfileImageInteractor,
            externalActionHandler = externalActionHandler,
            reportPresenter = reportPresenter,
            blockUserInteractor = blockUserInteractor,
            analyticsInteractor = analyticsInteractor,
            bodyCompositionInteractor = bodyCompositionInteractor,
            neoHealthOnyx = neoHealthOnyx,
            syncWorkerManager = syncWorkerManager,
            clubFeatures = clubFeatures,
            apiClient = baseApiClient,
            networkDetector = networkDetector,
            resourceRetriever = resourceRetriever,
            levelingApiRepository = levelingApiRepository,
            levelSystem = levelSystem,
        )

        setContent {
            FitnessAppTheme {
                // The page count lambda reads the current pages list, so three pages give the
                // pager three pages. Page 0 is POSTS whenever the profile is not blocked.
                val pagerState = rememberPagerState(initialPage = 0) { viewModel.state.value.pages.size }
                UserProfileScreen(
                    viewModel = viewModel,
                    imageLoader = imageLoader,
                    deeplinkHandler = deeplinkHandler,
                    durationFormatter = durationFormatter,
                    imageInteractor = fitnessImageInteractor,
                    permissionRequester = permissionRequester,
                    pollApiRepository = pollApiRepository,
                    activity = this,
                    dateFormatter = dateFormatter,
                    pagerState = pagerState,
                )
            }
        }

        lifecycleScope.launch {
            // Profile and level data are requested concurrently, and level data is skipped for
            // blocked profiles, leaving levelDeferred null.
            val userDeferred: Deferred<*> = async {
                viewModel.loadUserProfile()
            }
            val levelDeferred: Deferred<*>? = if (!isBlocked) {
                async {
                    viewModel.loadUserLevelData()
                }
            } else {
                null
            }
            // Posts are requested only after both async blocks complete, and social updates only
            // when the club has not disabled them.
            userDeferred.await()
            levelDeferred?.await()
            viewModel.loadPosts()
            if (!clubFeatures.isSocialUpdatesDisabled()) {
                viewModel.loadSocialUpdates()
            }
        }
    }

    public override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        // Inflates the menu resource into the given menu, and the return value of super then
        // decides whether the menu is shown.
        inflater.inflate(2131689503, menu)
        return super.onCreateOptionsMenu(menu)
    }

    public override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from a detail or picker screen records another
        // USER_PROFILE view.
        analyticsInteractor.trackScreen(AnalyticsScreen.USER_PROFILE)
    }

    override fun setCameraImageUri(uri: Uri?) {
        // Each call replaces the previous URI. A null value makes the camera branches ignore their
        // result.
        cameraImageUri = uri
    }

    companion object
}
