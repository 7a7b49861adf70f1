package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.pager.PagerState

// Scrolls to each page in turn, using the duration at the same index for its animation.
internal suspend fun scrollThroughRanks(
    pages: List<Int>,
    targetPagerState: PagerState,
    durations: List<Int>,
) {
    // Each scroll suspends until its animation ends, so pages animate one after another. durations
    // needs an entry for every page, or indexing throws.
    pages.forEachIndexed { index, page ->
        targetPagerState.animateScrollToPage(
            page = page,
            animationSpec = tween(
                durationMillis = durations[index],
                easing = LinearEasing,
            ),
        )
    }
}
