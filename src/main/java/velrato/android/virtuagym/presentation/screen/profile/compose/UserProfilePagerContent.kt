/*
 * Draws one page of the profile pager. It looks up the page kind at the given index in the profile
 * state's page list and hands off to the matching tab composable. The class only holds the
 * dependencies its caller gathers, so the pager lambda can draw a page from just an index. The
 * posts and updates tabs each get their own LazyListState and ScrollState, which keeps their
 * scroll positions apart.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
internal class UserProfilePagerContent(
    private val profileState: UserProfileState,
    private val viewModel: UserProfileViewModel,
    private val scaffoldState: CollapsingToolbarScaffoldState,
    private val startOffset: Long,
    private val listState: LazyListState,
    private val imageLoader: ImageLoader,
    private val profileId: Long,
    private val deeplinkHandler: DeeplinkHandler,
    private val durationFormatter: DurationFormatter,
    private val dateFormatter: DateFormatter,
    private val pollApiRepository: PollApiRepository,
    private val postsScrollState: ScrollState,
    private val activity: AppCompatActivity,
    private val updatesListState: LazyListState,
    private val updatesScrollState: ScrollState,
) {
    @Composable
    operator fun PagerScope.invoke(pageIndex: Int) {
        // The page is bound to a value because the posts and updates tabs take it as an argument,
        // while the other tabs only branch on it.
        when (val page = profileState.pages[pageIndex]) {
            // The club tab needs only the state, the view model, the scaffold state and the
            // offset, with no image or formatting helpers.
            UserProfileViewModel.Page.CLUB -> clubTab(profileState, viewModel, scaffoldState, startOffset)
            UserProfileViewModel.Page.PERFORMANCE -> {
                performanceTab(profileState, viewModel, scaffoldState)
            }
            UserProfileViewModel.Page.POSTS -> {
                postsTab(
                    profileState,
                    page,
                    listState,
                    viewModel,
                    imageLoader,
                    startOffset,
                    profileId,
                    deeplinkHandler,
                    durationFormatter,
                    dateFormatter,
                    pollApiRepository,
                    scaffoldState,
                    postsScrollState,
                    activity
                )
            }
            UserProfileViewModel.Page.UPDATES -> {
                // This mirrors the posts call, but passes the separate updates list and scroll
                // states so the two feeds scroll on their own.
                updatesTab(profileState, page, updatesListState, viewModel, imageLoader, startOffset, profileId, deeplinkHandler, durationFormatter, dateFormatter, pollApiRepository, scaffoldState, updatesScrollState, activity)
            }
            // Achievements is the one tab that does not take profileState; it reads everything it
            // shows through the view model.
            UserProfileViewModel.Page.ACHIEVEMENTS -> achievementsTab(viewModel, imageLoader, scaffoldState, startOffset, dateFormatter)
        }
    }
}
