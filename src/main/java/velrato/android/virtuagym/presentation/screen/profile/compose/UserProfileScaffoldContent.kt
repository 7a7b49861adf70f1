/*
 * Builds the body of the collapsing-toolbar profile screen. The bottom sheet is composed on every
 * pass, whatever the profile's status. Then one outcome is chosen: a blocked-user empty state, a
 * private-profile empty state, or the tab pager when the screen is selected. If none of these
 * applies, the area under the sheet stays empty. The posts and updates scroll states are
 * remembered here, above the pager, so they outlive the composition of single pages and are passed
 * down to UserProfilePagerContent.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.userprofile.UserProfile
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldScope
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.emptystate.OldEmptyState
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterial3Api::class)
internal class UserProfileScaffoldContent(
    private val profileState: UserProfileState,
    private val sheetState: androidx.compose.material3.SheetState,
    private val viewModel: UserProfileViewModel,
    private val imageLoader: ImageLoader,
    private val startOffset: Long,
    private val activity: AppCompatActivity,
    private val scope: CoroutineScope,
    private val interactor: FitnessImageInteractor,
    private val permissionRequester: PermissionRequester,
    private val dateFormatter: DateFormatter,
    private val userProfile: UserProfile,
    private val pagerState: PagerState,
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val listState: LazyListState,
    private val startOffsetLong: Long,
    private val deeplinkHandler: DeeplinkHandler,
    private val durationFormatter: DurationFormatter,
    private val pollApiRepository: PollApiRepository,
    private val pagerListState: LazyListState,
) {
    @Composable
    operator fun CollapsingToolbarScaffoldScope.invoke() {
        // This is remembered at this level and not inside a page, so a posts page that leaves and
        // re-enters the pager keeps its scroll offset.
        val postsListState = rememberScrollState()
        val updatesListState = rememberScrollState()
        // It is called before the Box and outside the branches, so the sheet stays available even
        // when a blocked or private empty state is shown.
        displayBottomSheet(
            profileState,
            sheetState,
            viewModel,
            imageLoader,
            startOffset,
            activity,
            scope,
            interactor,
            permissionRequester,
            dateFormatter
        )

        Box(contentAlignment = Alignment.TopStart) {
            // Blocked users and private profiles of others get an empty state instead of the pages
            if (profileState.isUserProfileBlocked) {
                // The 100dp top padding pushes the empty state below the top of the content area,
                // and TopCenter centres it horizontally.
                Box(modifier = Modifier.fillMaxSize().padding(top = 100.dp), contentAlignment = Alignment.TopCenter) {
                    // The blocked user's display name goes into the title text; only this state
                    // sets centerContent to true.
                    OldEmptyState(
                        title = stringResource(R.string.blocked_user_user_profile_empty_title, userProfile.displayName),
                        iconId = R.drawable.glyph_block_user,
                        style = startOffset,
                        centerContent = true
                    )
                }
            } else if (userProfile.isPrivate && !profileState.isOwnProfile) {
                // This is reached only when the profile is not blocked, so a profile that is both
                // blocked and private shows the blocked state. The owner of a private profile
                // skips this branch and goes on to the pager check.
                Box(modifier = Modifier.fillMaxSize().padding(top = 100.dp), contentAlignment = Alignment.TopCenter) {
                    OldEmptyState(
                        title = stringResource(R.string.private_profile),
                        iconId = R.drawable.glyph_privacy_view,
                        style = startOffset
                    )
                }
            } else if (profileState.isScreenSelected) {
                // The arguments are matched by position: startOffsetLong fills profileId,
                // postsListState fills postsScrollState, pagerListState becomes the updates
                // LazyListState, and updatesListState becomes the updates ScrollState.
                val pageContent = UserProfilePagerContent(profileState, viewModel, scaffoldState, startOffset, listState, imageLoader, startOffsetLong, deeplinkHandler, durationFormatter, dateFormatter, pollApiRepository, postsListState, activity, pagerListState, updatesListState)
                // The page count comes from pagerState, but each index is looked up in
                // profileState.pages. That count must therefore not be larger than the number of
                // pages.
                HorizontalPager(state = pagerState) { pageIndex ->
                    with(pageContent) { invoke(pageIndex) }
                }
            }
        }
    }
}
