package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyListState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel

// Scrolls the list back to the top once and marks the state as scrolled.
suspend fun leaderboardTabScrollToTopEffect(
    state: LeaderboardState,
    listState: LazyListState,
    viewModel: LeaderboardViewModel,
) {
    if (state.isScrolled == false) {
        listState.animateScrollToItem(index = 0)
        // Copies the latest stateFlow value, not the passed-in snapshot, so only isScrolled
        // changes. If the scroll is cancelled, this is skipped and isScrolled stays false.
        viewModel.updateState(viewModel.stateFlow.value.copy(isScrolled = true))
    }
}
