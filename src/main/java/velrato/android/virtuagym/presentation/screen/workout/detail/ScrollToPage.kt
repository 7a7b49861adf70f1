/*
 * Animates a pager to the given page, landing exactly on it with no offset.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.foundation.pager.PagerState

private suspend fun scrollToPage(state: PagerState, page: Int) {
    state.animateScrollToPage(
        page = page,
        pageOffsetFraction = 0f,
    )
}
