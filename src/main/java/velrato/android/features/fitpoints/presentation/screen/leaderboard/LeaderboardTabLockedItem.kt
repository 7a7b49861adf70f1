/*
 * Shows InitialLoader as a lazy list item, tinted with a color built from the leaderboard id.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

class LeaderboardTabLockedItem(
    private val leaderboardId: Long
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The id's bits become the packed color value.
        InitialLoader(Color(leaderboardId.toULong()))
    }
}
