/*
 * Fires a long-press haptic, then starts the own-rank pager animation from the current page toward
 * ownRankIndex, giving it setters for the caller's swipe flag, button visibility progress and
 * button action state.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope

internal suspend fun performOwnRankNavigation(
    hapticFeedback: HapticFeedback,
    pagerState: PagerState,
    ownRankIndex: Int,
    scope: CoroutineScope,
    isSwipeToRefreshEnabled: MutableState<Boolean>,
    buttonsVisibilityProgress: MutableFloatState,
    buttonClickActionRepresentation: MutableState<ButtonNavigationData?>,
) {
    // The haptic runs before any suspension in the animation call.
    hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
    // The start page is read once at this point, and each setter lambda, when called, writes
    // straight into the caller's state holder.
    navigateToOwnRankAnimation(
        pagerState,
        pagerState.currentPage,
        ownRankIndex,
        scope,
        { value -> isSwipeToRefreshEnabled.value = value },
        { value -> buttonsVisibilityProgress.floatValue = value },
        { value -> buttonClickActionRepresentation.value = value },
    )
}
