/*
 * Watches the pager and, each time it settles on a page, updates the shared press, long-press,
 * drag and selection states and plays haptic feedback. The caller owns all of these states.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope

/**
 * Suspends for as long as the collecting coroutine lives, so the caller needs to launch it in a
 * scope tied to the screen.
 */
internal suspend fun CoroutineScope.levelingDetailPageEffect(
    pagerState: PagerState,
    isPressed: MutableState<Boolean>,
    isLongPressActive: MutableState<Boolean>,
    selectedButton: MutableState<ButtonNavigationData?>,
    hapticFeedback: HapticFeedback,
    dragOffset: MutableFloatState,
    selectedIndex: MutableIntState
) {
    // Emits a new pair whenever the page or its offset fraction changes, so mid-swipe frames
    // arrive too and are filtered out by the offset check.
    snapshotFlow {
        pagerState.currentPage to pagerState.currentPageOffsetFraction
    }.collect { (page, offset) ->
        // Only react once the pager has settled on a page.
        if (offset == 0f) {
            // A pending press takes priority: settling only clears it, with no haptic feedback and
            // no change to selectedIndex.
            if (isPressed.value) {
                isPressed.value = false
            } else if (isLongPressActive.value) {
                // A long-press drag finishes only when the pager reaches the selected button's
                // target page, which then resets the drag and the selection.
                selectedButton.value?.let { button ->
                    if (page == button.toPage) {
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        isLongPressActive.value = false
                        dragOffset.floatValue = 0f
                        selectedButton.value = null
                    }
                }
            } else if (page != selectedIndex.intValue) {
                // For example, with selectedIndex at 2, settling on page 3 plays one tick and
                // stores 3, and later settled emissions for page 3 do nothing.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
                selectedIndex.intValue = page
            }
        }
    }
}
