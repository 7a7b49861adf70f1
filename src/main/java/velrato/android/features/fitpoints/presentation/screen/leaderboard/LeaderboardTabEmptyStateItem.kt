package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import velrato.android.compose.emptystate.noNetworkState

/**
 * Shows the no-network state for this leaderboard as a single lazy-list item.
 */
class LeaderboardTabEmptyStateItem(
    private val leaderboardId: Long
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        noNetworkState(leaderboardId = leaderboardId)
    }
}
