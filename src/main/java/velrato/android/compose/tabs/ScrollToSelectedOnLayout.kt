/*
 * Runs as a layout callback: when built with shouldScroll true, each call launches a coroutine in
 * the given scope that animates the lazy list to index.
 */
package velrato.android.compose.tabs

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.layout.LayoutCoordinates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScrollToSelectedOnLayout(
    private val shouldScroll: Boolean,
    private val scope: CoroutineScope,
    private val listState: LazyListState,
    private val index: Int
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // The coordinates are ignored, and every layout pass launches a new scroll.
        if (shouldScroll) {
            // Use a coroutine to call the suspend function
            scope.launch {
                listState.animateScrollToItem(index)
            }
        }
    }
}
