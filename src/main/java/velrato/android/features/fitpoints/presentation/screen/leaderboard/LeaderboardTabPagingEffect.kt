/*
 * Watches the list's scroll position and asks the view model for the next leaderboard page as the
 * user nears the end. The load runs in the outer scope behind a mutex, so only one page request
 * from here runs at a time.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.snapshotFlow
import velrato.android.club_memberships.screen.memberships.view.ScrollPositionProvider
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

// Loads the next page once the list is scrolled close to its end.
suspend fun leaderboardTabPagingEffect(
    listState: LazyListState,
    state: LeaderboardState,
    scope: CoroutineScope,
    mutex: Mutex,
    viewModel: LeaderboardViewModel,
) {
    snapshotFlow(ScrollPositionProvider(listState, 1))
        .collectLatest { lastVisibleItemIndex ->
            if (lastVisibleItemIndex != null) {
                val totalItems = listState.layoutInfo.totalItemsCount
                // Fires within the last ten items: with 60 items, a last visible index of 50 or
                // more qualifies.
                if (lastVisibleItemIndex >= totalItems - 10) {
                    // isLoadingNextPage must be exactly false, and at least 50 entries must be
                    // loaded. A null list counts as 0.
                    if (state.isLoadingNextPage == false && (state.allLoaderboardEntries?.size
                            ?: 0) >= 50
                    ) {
                        // Launching in the outer scope keeps the load alive when collectLatest
                        // cancels this block on the next emission.
                        scope.launch {
                            // Skip when a page load is already running.
                            if (mutex.tryLock()) {
                                try {
                                    viewModel.loadLeaderboardEntries(
                                        showLoading = false,
                                        isLoadingNextPage = true
                                    )
                                } finally {
                                    // Unlocking in finally releases the mutex even if the load
                                    // throws or is cancelled, so later pages can still load.
                                    mutex.unlock()
                                }
                            }
                        }
                    }
                }
            }
        }
}
