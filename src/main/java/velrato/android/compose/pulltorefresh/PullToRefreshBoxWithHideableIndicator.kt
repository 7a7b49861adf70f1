/*
 * Wraps the Material 3 PullToRefreshBox, passing the refresh flag, callback, state and content
 * straight through, and supplies its own indicator. The indicator sits at the top centre inside
 * contentPadding, so it appears below the space that padding reserves. It is tinted with the
 * accent colour unless the caller passes another.
 */
package velrato.android.compose.pulltorefresh

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import velrato.android.compose.extensions.accentColor

/**
 * Pull to refresh around content, with the indicator in the brand colour below contentPadding.
 * When isIndicatorHideable is set, the indicator is left out while nothing is pulled or refreshing.
 */
@Composable
fun PullToRefreshBoxWithHideableIndicator(
    modifier: Modifier = Modifier,
    state: PullToRefreshState,
    isRefreshing: Boolean,
    indicatorColor: Color = accentColor(),
    contentPadding: PaddingValues = PaddingValues(),
    isIndicatorHideable: Boolean = false,
    onRefresh: () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        modifier = modifier,
        state = state,
        indicator = {
            if (!isIndicatorHideable || isRefreshing || state.distanceFraction > 0f) {
                // Drawn when hiding is off, during a refresh, or while distanceFraction is above
                // 0, that is, once the user has pulled at all. With hiding on and nothing pulled,
                // no indicator is composed.
                Box(modifier = Modifier.align(Alignment.TopCenter).padding(contentPadding)) {
                    // The indicator uses the same state as the box, so it follows the pull
                    // distance.
                    PullToRefreshDefaults.Indicator(state = state, isRefreshing = isRefreshing, color = indicatorColor)
                }
            }
        },
        content = content,
    )
}
