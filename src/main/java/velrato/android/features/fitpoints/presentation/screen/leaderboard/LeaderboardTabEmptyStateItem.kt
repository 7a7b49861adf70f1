/*
 * Shows the no-network empty state as a lazy list item, tinted with a color built from the
 * leaderboard id.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.compose.emptystate.NoNetworkState

class LeaderboardTabEmptyStateItem(
    private val leaderboardId: Long
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Color(ULong) uses the id's bits as the packed color value.
        NoNetworkState(color = Color(leaderboardId.toULong()))
    }
}
