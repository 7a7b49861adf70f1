/*
 * Draws one fixed entry as a lazy list item through LeaderboardItem. The row is always
 * highlighted, and a click sends the entry's user id to onClick.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState

class LeaderboardTabEntryItem(
    private val entry: LeaderboardEntry,
    private val state: LeaderboardState,
    private val imageLoader: ImageLoader,
    private val leaderboardId: Long,
    private val coilImageLoader: coil.ImageLoader,
    private val onClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The highlight is always on for this row, whatever its user id.
        val isCurrentUser = true
        // A null or false isPreview allows the badge. For example, isPreview = null with
        // shouldShowLevelBadge = true shows the badge, while isPreview = true hides it.
        val showBadge = entry.isPreview != true && state.shouldShowLevelBadge
        val levelRank = entry.userLevelRank

        LeaderboardItem(
            entry = entry,
            imageLoader = imageLoader,
            color = Color(leaderboardId.toULong()),
            isHighlighted = isCurrentUser,
            showLevelBadge = showBadge,
            rank = levelRank,
            coilImageLoader = coilImageLoader,
            onUserClick = { onClick(it.userId) }
        )
    }
}
