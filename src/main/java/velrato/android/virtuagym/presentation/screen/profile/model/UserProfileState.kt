/*
 * Holds one immutable snapshot of everything the user profile screen shows, including who is
 * viewed, loading results, paging counters, visible sheets and dialogs, widget switches and
 * messages. Raw ApiResult wrappers sit beside the lists and values kept from them, so a screen can
 * show the last loaded data while a newer request is still pending. The companion EMPTY value
 * gives the starting snapshot, and later states are meant to be derived from it with the generated
 * copy function.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.message.Message
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.compose.quickactions.QuickActionItem
import velrato.android.features.achievements.domain.model.achievement.Achievement
import velrato.android.features.fitpoints.domain.model.UserLevelState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.BottomSheetType
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.DialogType
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel.UploadImageFlowType

/**
 * All properties are read-only vals, so a change means building a new instance, usually through
 * copy with only the changed fields named. Structural equality comes from the data class, so two
 * snapshots with equal fields compare equal. posts holds SocialUpdate items while postsApiResult
 * carries Message lists, so the shown list and the raw result use different element types.
 */
data class UserProfileState(
    val userProfileId: Int,
    val isOwnProfile: Boolean,
    val isInMeTab: Boolean,
    val isCommunityEnabled: Boolean,
    val userProfile: UserProfile?,
    val userProfileApiResult: ApiResult<UserProfile>?,
    val userLevelState: ApiResult<UserLevelState>?,
    val socialUpdateApiResult: ApiResult<List<SocialUpdate>>?,
    val postsApiResult: ApiResult<List<Message>>?,
    // keeps track of the most up-to-date UserLevelState received by a successful userLevelState api result
    val lastSuccessfulUserLevelState: UserLevelState?,
    val socialUpdates: List<SocialUpdate>,
    val achievements: List<Achievement>,
    val selectedAchievement: Achievement?,
    val selectedProfileStat: ProfileStat?,
    val posts: List<SocialUpdate>,
    val postsScrollPage: Int,
    val updatesScrollPage: Int,
    val pages: List<UserProfileViewModel.Page>,
    val bottomSheetType: BottomSheetType,
    val isBottomSheetVisible: Boolean,
    val dialogType: DialogType,
    val isUserProfileBlocked: Boolean,
    val unreadNotificationCount: Int,
    val isLoadingNextPage: Boolean,
    val isScreenSelected: Boolean,
    val isResumed: Boolean,
    val isSyncInProgress: Boolean,
    val isInNonFitnessClub: Boolean,
    val hasNetworkError: Boolean,
    val scrollTrigger: Boolean,
    val shouldShowProgressWidgets: Boolean,
    val shouldShowActivityWidgets: Boolean,
    val shouldShowDevicesConnectionsWidget: Boolean,
    val shouldShowBodyCompositionWidget: Boolean,
    val shouldCallOnResumeOnXmlViews: Boolean,
    val uploadImageFlowType: UploadImageFlowType,
    val clubQuickActions: List<QuickActionItem>,
    val clubContactBottomSheetOptions: List<ClubContactBottomSheetOptions>,
    val ownUserAvatar: String,
    val confirmationMessage: String?,
    val errorMessage: String,
    val email: String,
) {
    // The companion object gives EMPTY without needing an instance.
    companion object {
        /**
         * Every ApiResult and selection field starts as null, and every list except pages starts
         * empty. Both page counters start at 1, not 0. pages lists POSTS before UPDATES, which
         * fixes their order. shouldCallOnResumeOnXmlViews is the only Boolean set to true; every
         * other flag starts false. The enum-typed fields start at their NONE values, userProfileId
         * starts at 0, and the text fields start as empty strings.
         */
        val EMPTY = UserProfileState(
            userProfileId = 0,
            isOwnProfile = false,
            isInMeTab = false,
            isCommunityEnabled = false,
            userProfile = null,
            userProfileApiResult = null,
            userLevelState = null,
            socialUpdateApiResult = null,
            postsApiResult = null,
            lastSuccessfulUserLevelState = null,
            socialUpdates = emptyList(),
            achievements = emptyList(),
            selectedAchievement = null,
            selectedProfileStat = null,
            posts = emptyList(),
            postsScrollPage = 1,
            updatesScrollPage = 1,
            pages = listOf(
                UserProfileViewModel.Page.POSTS,
                UserProfileViewModel.Page.UPDATES,
            ),
            bottomSheetType = BottomSheetType.NONE,
            isBottomSheetVisible = false,
            dialogType = DialogType.NONE,
            isUserProfileBlocked = false,
            unreadNotificationCount = 0,
            isLoadingNextPage = false,
            isScreenSelected = false,
            isResumed = false,
            isSyncInProgress = false,
            isInNonFitnessClub = false,
            hasNetworkError = false,
            scrollTrigger = false,
            shouldShowProgressWidgets = false,
            shouldShowActivityWidgets = false,
            shouldShowDevicesConnectionsWidget = false,
            shouldShowBodyCompositionWidget = false,
            shouldCallOnResumeOnXmlViews = true,
            uploadImageFlowType = UploadImageFlowType.NONE,
            clubQuickActions = emptyList(),
            clubContactBottomSheetOptions = emptyList(),
            ownUserAvatar = "",
            confirmationMessage = null,
            errorMessage = "",
            email = "",
        )
    }
}
