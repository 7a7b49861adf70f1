/*
 * Draws one leaderboard row per lazy list index: the entry is looked up by index and passed to
 * LeaderboardItem. The row is highlighted when it belongs to the current user, and a click sends
 * that user's id to onClick.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState

class LeaderboardTabEntriesItems(
    private val entries: List<LeaderboardEntry>,
    private val state: LeaderboardState,
    private val imageLoader: ImageLoader,
    private val leaderboardId: Long,
    private val coilImageLoader: coil.ImageLoader,
    private val onClick: (Int) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The index must fall within entries, or this throws, so the caller's item count has to
        // equal entries.size.
        val entry = entries[index]
        // Only the entry whose userId equals state.currentUserId is highlighted.
        val isCurrentUser = entry.userId == state.currentUserId

        LeaderboardItem(
            entry = entry,
            imageLoader = imageLoader,
            color = Color(leaderboardId.toULong()),
            isHighlighted = isCurrentUser,
            showLevelBadge = state.shouldShowLevelBadge,
            rank = entry.userLevelRank,
            onUserClick = { onClick(it.userId) },
            coilImageLoader = coilImageLoader,
        )
    }
}
