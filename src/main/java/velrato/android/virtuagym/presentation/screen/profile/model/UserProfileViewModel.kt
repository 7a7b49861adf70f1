/*
 * Drives a member's profile screen by holding one UserProfileState and replacing it with a
 * modified copy through setState after each step. refreshData is the full load: the profile, then
 * the level data unless the profile is blocked, then posts from page one, then updates if the
 * UPDATES page is shown. refresh skips this while a sync is running. Posts and updates are paged
 * by PAGE_SIZE, with page numbers kept in state and "has more" flags kept as private fields that
 * loadNextPage checks. Header taps arrive as integer action codes and open bottom sheets, dialogs
 * or other screens, while picture changes go through UserProfileImageInteractor.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.annotation.StringRes
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.BaseApiClient
import velrato.android.common.domain.api.message.MessageApiRepository
import velrato.android.common.domain.api.socialupdate.SocialUpdateApiRepository
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.devices.domain.model.onyx.model.NeoHealthOnyx
import velrato.android.features.fitpoints.domain.api.LevelingApiRepository
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.progress.presentation.bodycomposition.model.BodyCompositionInteractor
import velrato.android.virtuagym.R
import velrato.android.virtuagym.domain.reporting.BlockUserInteractor
import velrato.android.virtuagym.domain.reporting.ReportPresenter
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.imagedetail.ImageViewerActivity
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * A member's profile: the header (stats, follow, level), the posts and updates pages (paged), the own
 * profile picture (uploaded, then set), and blocking or reporting another member.
 */
class UserProfileViewModel(
    initialState: UserProfileState,
    private val userProfileRetrieveInteractor: UserProfileRetrieveInteractor,
    private val socialUpdateApiRepository: SocialUpdateApiRepository,
    private val messageApiRepository: MessageApiRepository,
    val userDetails: UserDetails,
    private val navigator: Navigator,
    private val userProfileApiRepository: UserProfileApiRepository,
    private val userProfileImageInteractor: UserProfileImageInteractor,
    private val externalActionHandler: ExternalActionHandler,
    private val reportPresenter: ReportPresenter,
    private val blockUserInteractor: BlockUserInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val bodyCompositionInteractor: BodyCompositionInteractor,
    private val neoHealthOnyx: NeoHealthOnyx,
    private val syncWorkerManager: SyncWorkerManager,
    private val clubFeatures: ClubFeatures,
    private val apiClient: BaseApiClient,
    private val networkDetector: NetworkDetector,
    private val resourceRetriever: ResourceRetriever,
    private val levelingApiRepository: LevelingApiRepository,
    private val levelSystem: LevelSystem,
) : BaseViewModel<UserProfileState>(MutableStateFlow(initialState)) {

    /**
     * Each page carries the string used as its title; of these, only POSTS and UPDATES are paged
     * by this class.
     */
    enum class Page(@StringRes val pageTitleResId: Int) {
        POSTS(R.string.profile_page_posts),
        UPDATES(R.string.profile_page_updates),
        PERFORMANCE(R.string.profile_page_performance),
        CLUB(R.string.profile_page_club),
        ACHIEVEMENTS(R.string.profile_page_achievements),
    }

    /**
     * NONE goes with a hidden sheet; hideBottomSheet sets it back together with
     * isBottomSheetVisible = false.
     */
    enum class BottomSheetType { NONE, ADD_PHOTO_OPTIONS, REPORT_USER, CLUB_CONTACT, ACHIEVEMENT_DETAIL, STAT_DETAIL, LEVEL }

    /**
     * NONE means no dialog is shown; dismissDialog and hideDialog both reset to it.
     */
    enum class DialogType { NONE, ERROR, EMAIL_NOT_VERIFIED, EMAIL_VERIFICATION_SENT, EMAIL_VERIFICATION_SENT_GENERIC }

    /**
     * Records why the photo options sheet was opened: CHANGE_AVATAR when the own profile picture
     * is tapped, POST_PHOTO from onAddImageClicked.
     */
    enum class UploadImageFlowType { NONE, CHANGE_AVATAR, POST_PHOTO }

    enum class HeaderClickAction { EDIT_PROFILE, SETTINGS, PROFILE_ACTION_BUTTON }

    /**
     * Set from the size of the last loaded page and reset to true by resetPagination; loadNextPage
     * stops when it is false. It is kept outside the state, so the UI never sees it.
     */
    private var hasMorePosts = true
    private var hasMoreUpdates = true
    /**
     * Read from the state on every use, so each call targets whichever profile the state holds at
     * that moment.
     */
    private val userId get() = currentState.userProfileId

    /**
     * Loading is set first so the UI can show it, then replaced by the result. On success,
     * ownUserAvatar is taken from the loaded profile only on the user's own profile. Any other
     * result opens the error dialog and records whether the device was offline.
     */
    suspend fun loadUserProfile() {
        setState(currentState.copy(userProfileApiResult = ApiResult.Loading))
        val result = userProfileRetrieveInteractor.retrieve(userId)
        setState(
            when (result) {
                is ApiResult.Success -> currentState.copy(
                    userProfileApiResult = result,
                    userProfile = result.data,
                    ownUserAvatar = if (currentState.isOwnProfile) result.data.profileImageUrl else currentState.ownUserAvatar,
                )
                else -> currentState.copy(userProfileApiResult = result, dialogType = DialogType.ERROR, hasNetworkError = !networkDetector.isConnected)
            }
        )
    }

    /**
     * lastSuccessfulUserLevelState keeps the last good level data. A failed result replaces
     * userLevelState but leaves that earlier success in place, and onLevelBadgeClicked relies on
     * it.
     */
    suspend fun loadUserLevelData() {
        setState(currentState.copy(userLevelState = ApiResult.Loading))
        val result = levelingApiRepository.getUserLevel(userId.toLong())
        setState(currentState.copy(userLevelState = result, lastSuccessfulUserLevelState = (result as? ApiResult.Success)?.data ?: currentState.lastSuccessfulUserLevelState))
    }

    /**
     * Loads the page held in postsScrollPage and advances it by one on success. Page 1 replaces
     * the list and later pages append: after pages 1 and 2 of 10 posts each, posts holds 20 items
     * and postsScrollPage is 3. A short page, say 7 of 10, sets hasMorePosts to false. On failure
     * the list and page number stay as they are, so the same page is asked for next time.
     */
    suspend fun loadPosts(resetPagination: Boolean = false) {
        // resetPagination puts the page back to 1 first, so the load below replaces the list
        // instead of appending to it.
        if (resetPagination) resetPagination()
        val page = currentState.postsScrollPage
        val result = messageApiRepository.getPosts(userId, page, PAGE_SIZE)
        if (result is ApiResult.Success) {
            hasMorePosts = result.data.size == PAGE_SIZE
            // Each post is converted with toSocialUpdate, so posts holds the same item type as
            // socialUpdates.
            val loaded = result.data.map { it.toSocialUpdate() }
            setState(currentState.copy(postsApiResult = result, posts = (if (page == 1) emptyList() else currentState.posts) + loaded, postsScrollPage = page + 1))
        } else {
            setState(currentState.copy(postsApiResult = result))
        }
    }

    /**
     * Uses the same paging as loadPosts, with one difference: on success socialUpdateApiResult
     * holds the whole list loaded so far, while postsApiResult holds only the latest page.
     */
    suspend fun loadSocialUpdates(resetPagination: Boolean = false) {
        if (resetPagination) resetPagination()
        val page = currentState.updatesScrollPage
        val result = socialUpdateApiRepository.getSocialUpdates(userId, page, PAGE_SIZE)
        if (result is ApiResult.Success) {
            hasMoreUpdates = result.data.size == PAGE_SIZE
            val updates = (if (page == 1) emptyList() else currentState.socialUpdates) + result.data
            setState(currentState.copy(socialUpdateApiResult = ApiResult.Success(updates), socialUpdates = updates, updatesScrollPage = page + 1))
        } else {
            setState(currentState.copy(socialUpdateApiResult = result))
        }
    }

    /** The next page of the posts or updates, until a page comes back short. */
    suspend fun loadNextPage(page: Page) {
        // For any page other than POSTS this reads hasMoreUpdates; the check below returns anyway
        // for pages other than POSTS and UPDATES.
        val hasMore = if (page == Page.POSTS) hasMorePosts else hasMoreUpdates
        // isLoadingNextPage blocks a second call while one is running. Without it, two calls would
        // read the same page number, because the number only advances after the load returns.
        if (!hasMore || currentState.isLoadingNextPage || page !in listOf(Page.POSTS, Page.UPDATES)) return
        setState(currentState.copy(isLoadingNextPage = true))
        if (page == Page.POSTS) loadPosts() else loadSocialUpdates()
        // This is cleared whether the load succeeded or failed, so a failed page can be requested
        // again.
        setState(currentState.copy(isLoadingNextPage = false))
    }

    /**
     * Only moves both page numbers back to 1 and allows loading again; the lists stay until the
     * next page-1 load replaces them.
     */
    fun resetPagination() {
        hasMorePosts = true
        hasMoreUpdates = true
        setState(currentState.copy(postsScrollPage = 1, updatesScrollPage = 1))
    }

    /**
     * Unlike resetPagination, this also clears the posts and their result, but it leaves
     * hasMorePosts as it is.
     */
    fun resetPostState() = setState(currentState.copy(posts = emptyList(), postsApiResult = null, postsScrollPage = 1))

    /**
     * Ignores the request while a refresh is running; the flag is read from the given state, not
     * from currentState.
     */
    suspend fun refresh(state: UserProfileState) {
        if (state.isSyncInProgress) return
        refreshData()
    }

    /**
     * Runs the loads one after another. isSyncInProgress stays set for the whole run, so refresh
     * ignores repeated requests in the meantime.
     */
    suspend fun refreshData() {
        setState(currentState.copy(isSyncInProgress = true))
        loadUserProfile()
        if (!currentState.isUserProfileBlocked) loadUserLevelData()
        // Posts always restart at page 1. Updates are loaded without resetPagination, but the
        // resetPagination inside the posts load has already set updatesScrollPage to 1 and
        // hasMoreUpdates to true.
        loadPosts(resetPagination = true)
        if (Page.UPDATES in currentState.pages) loadSocialUpdates()
        // scrollTrigger is set once every load is done and stays set until onScrolledToTop clears
        // it.
        setState(currentState.copy(isSyncInProgress = false, scrollTrigger = true))
    }

    fun onResume() = setState(currentState.copy(isResumed = true))

    fun onPause() = setState(currentState.copy(isResumed = false))

    fun onScrolledToTop() = setState(currentState.copy(scrollTrigger = false))

    /**
     * Does nothing until a profile has been loaded. action is one of the ACTION_ codes in the
     * companion object; a code with no branch here, such as ACTION_SETTINGS, has no effect.
     */
    suspend fun onHeaderActionClicked(action: Int) {
        val profile = currentState.userProfile ?: return
        when (action) {
            ACTION_FOLLOW_OR_UNFOLLOW -> {
                // Whether to follow or unfollow comes from the loaded profile's hasFollowedUser.
                // The profile the server returns then replaces the local one, so the follow state
                // shown matches the server's.
                val result = if (profile.hasFollowedUser) userProfileApiRepository.unfollow(userId) else userProfileApiRepository.follow(userId)
                if (result is ApiResult.Success) setState(currentState.copy(userProfile = result.data, userProfileApiResult = result))
                else setState(currentState.copy(dialogType = DialogType.ERROR))
            }
            // On the own profile, opens the photo options sheet for a new avatar. On another
            // member's profile, opens the picture in the image viewer unless its URL is blank.
            ACTION_PROFILE_IMAGE_CLICKED ->
                if (currentState.isOwnProfile) showBottomSheet(BottomSheetType.ADD_PHOTO_OPTIONS, UploadImageFlowType.CHANGE_AVATAR)
                else if (profile.profileImageUrl.isNotBlank()) navigator.startActivity(
                    Intent(navigator.activity, ImageViewerActivity::class.java).putStringArrayListExtra("extra_image_strings", arrayListOf(profile.profileImageUrl))
                )
            // Report and block are offered only on other members' profiles.
            ACTION_MENU -> if (!currentState.isOwnProfile) showBottomSheet(BottomSheetType.REPORT_USER)
            // Each stat sheet gets the count as text, a title string and an image file name.
            ACTION_SWIPERS_CLICKED -> showStat(ProfileStat(profile.swiperCount.toString(), R.string.swippers, "swipers.png"))
            ACTION_SWIPING_USERS_CLICKED -> showStat(ProfileStat(profile.swipingUserCount.toString(), R.string.swipes, "swipes.png"))
            ACTION_BURNED_CALORIES_CLICKED -> showStat(ProfileStat(profile.totalBurnedCalories.toString(), R.string.fat_burned, "calories.png"))
            ACTION_FITPOINT_INFO -> onLevelBadgeClicked()
        }
    }

    /**
     * Uses the last successful level data rather than userLevelState, so the sheet still opens
     * after a later level load has failed; without a rank nothing happens.
     */
    fun onLevelBadgeClicked() {
        if (currentState.lastSuccessfulUserLevelState?.userRank != null) showBottomSheet(BottomSheetType.LEVEL)
    }

    private fun showStat(stat: ProfileStat) = setState(currentState.copy(selectedProfileStat = stat, bottomSheetType = BottomSheetType.STAT_DETAIL, isBottomSheetVisible = true))

    /**
     * The current uploadImageFlowType is kept unless a new one is passed.
     */
    private fun showBottomSheet(type: BottomSheetType, flow: UploadImageFlowType = currentState.uploadImageFlowType) =
        setState(currentState.copy(bottomSheetType = type, isBottomSheetVisible = true, uploadImageFlowType = flow))

    fun hideBottomSheet() = setState(currentState.copy(isBottomSheetVisible = false, bottomSheetType = BottomSheetType.NONE))

    fun onAddImageClicked() = showBottomSheet(BottomSheetType.ADD_PHOTO_OPTIONS, UploadImageFlowType.POST_PHOTO)

    /** The post composer is a screen this code does not hold: writing a post or a poll, or posting a photo, opens nothing here. */
    fun onWritePostClicked() = Unit

    fun onAddPollClicked() = Unit

    fun openComposePostWithImage(uri: Uri?) = Unit

    /** Uploads the picture and makes it the profile picture. */
    suspend fun addImage(bitmap: Bitmap) {
        // On success, the returned profile sets userProfile and ownUserAvatar and a confirmation
        // message is shown; any other result opens the error dialog.
        when (val result = userProfileImageInteractor.uploadProfileImage(bitmap)) {
            is ApiResult.Success -> setState(
                currentState.copy(
                    userProfile = result.data, userProfileApiResult = result, ownUserAvatar = result.data.profileImageUrl,
                    confirmationMessage = resourceRetriever.getString(R.string.profile_image_updated),
                )
            )
            else -> setState(currentState.copy(dialogType = DialogType.ERROR))
        }
    }

    /**
     * The sheet is closed before any call is made, so it disappears whatever the outcome.
     */
    suspend fun onReportUserBottomSheetAction(option: ReportUserBottomSheetOptions) {
        hideBottomSheet()
        when (option) {
            // Blocking empties both lists locally; if blockUserInteractor returns false, nothing
            // changes.
            ReportUserBottomSheetOptions.BLOCK -> if (blockUserInteractor.blockUser(userId)) {
                setState(
                    currentState.copy(
                        isUserProfileBlocked = true, posts = emptyList(), socialUpdates = emptyList(),
                        confirmationMessage = resourceRetriever.getString(R.string.profile_user_blocked),
                    )
                )
            }
            ReportUserBottomSheetOptions.UNBLOCK -> if (blockUserInteractor.unblockUser(userId)) {
                setState(currentState.copy(isUserProfileBlocked = false, confirmationMessage = resourceRetriever.getString(R.string.profile_user_unblocked)))
                // refreshData now finds isUserProfileBlocked false, so it also loads the level
                // data that was skipped while blocked.
                refreshData()
            }
            ReportUserBottomSheetOptions.REPORT -> {
                // The report call only returns true or false, so any failure shows the no-network
                // message.
                val message = if (reportPresenter.reportUser(userId)) R.string.profile_user_reported else R.string.error_no_network_connection
                setState(currentState.copy(confirmationMessage = resourceRetriever.getString(message)))
            }
        }
    }

    fun onClubContactBottomSheetAction(option: ClubContactBottomSheetOptions) {
        hideBottomSheet()
        // Only EMAIL acts here. It sends to the profile's address, with the other two arguments
        // empty, and only when the profile has an address.
        if (option == ClubContactBottomSheetOptions.EMAIL) {
            currentState.userProfile?.email?.let { externalActionHandler.sendEmail(it, "", "") }
        }
    }

    fun onNextLevelImageClicked() {
        hideBottomSheet()
        navigator.openLevelingGuideActivity(false)
    }

    suspend fun onAchievementClicked(achievement: Achievement) =
        setState(currentState.copy(selectedAchievement = achievement, bottomSheetType = BottomSheetType.ACHIEVEMENT_DETAIL, isBottomSheetVisible = true))

    fun dismissDialog() = setState(currentState.copy(dialogType = DialogType.NONE))

    fun hideDialog() = dismissDialog()

    /** The error dialog's button loads the profile again. */
    fun onDialogPrimaryAction() {
        dismissDialog()
        // The profile is reloaded only if none has been loaded yet, which is launched in
        // viewModelScope because this function does not suspend. After a failed follow, for
        // example, the loaded profile stays and the dialog simply closes.
        if (currentState.userProfile == null) viewModelScope.launch { loadUserProfile() }
    }

    suspend fun resendVerificationEmail() = sendVerificationEmail()

    /**
     * Only success or failure is used: a success always shows the generic "sent" dialog, and
     * anything else shows the error dialog.
     */
    suspend fun sendVerificationEmail() {
        val sent = userProfileApiRepository.sendVerificationEmail() is ApiResult.Success
        setState(currentState.copy(dialogType = if (sent) DialogType.EMAIL_VERIFICATION_SENT_GENERIC else DialogType.ERROR))
    }

    fun clearConfirmationMessage() = setState(currentState.copy(confirmationMessage = null))

    /** A post edited on its own screen: the profile shows its new text and poll. */
    fun updateStreamItem(streamItem: StreamItem) {
        // Applied to both lists by id, since the item may be in either. A missing text becomes
        // empty, while a missing poll keeps the old poll.
        fun List<SocialUpdate>.updated() = map { if (it.id == streamItem.id) it.copy(text = streamItem.text.orEmpty(), poll = streamItem.poll ?: it.poll) else it }
        setState(currentState.copy(posts = currentState.posts.updated(), socialUpdates = currentState.socialUpdates.updated()))
    }

    /**
     * Removes by id from both lists; an id found in neither leaves both lists with the same items.
     */
    fun removeStreamItem(streamItem: StreamItem) =
        setState(currentState.copy(posts = currentState.posts.filter { it.id != streamItem.id }, socialUpdates = currentState.socialUpdates.filter { it.id != streamItem.id }))

    companion object {
        // Serves as both the request size and the test for more pages: only a page of exactly 10
        // items lets paging continue.
        const val PAGE_SIZE = 10
        // Codes passed to onHeaderActionClicked; a code with no branch there does nothing.
        const val ACTION_CHIP_CLICKED = 1
        const val ACTION_PROFILE_IMAGE_CLICKED = 2
        const val ACTION_SETTINGS = 3
        const val ACTION_NOTIFICATIONS = 4
        const val ACTION_MENU = 5
        const val ACTION_SWIPERS_CLICKED = 6
        const val ACTION_SWIPING_USERS_CLICKED = 7
        const val ACTION_BURNED_CALORIES_CLICKED = 8
        const val ACTION_FOLLOW_OR_UNFOLLOW = 9
        const val ACTION_FITPOINT_INFO = 10
        const val ACTION_BECOME_PRO = 11
    }
}
