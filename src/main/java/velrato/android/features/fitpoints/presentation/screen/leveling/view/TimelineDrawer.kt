package velrato.android.features.fitpoints.presentation.screen.leveling.view

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.domain.model.UserLevelState
import kotlin.math.abs

/**
 * Draws the timeline under the rank badges: a short line on every step, bright up to the user's level and faded
 * after it, and at each rank marker (pxOffsets, the ranks of rankIndices) a gap for the badge's level.
 */
internal class TimelineDrawer(
    private val currentPage: Int,
    private val pageOffsetFraction: Float,
    private val allRanks: List<LevelSystem.Rank>,
    private val thirdLinePx: Float,
    private val eleventhLinePx: Float,
    private val timelineWidthPx: Float,
    private val badgeColor: Color,
    private val userLevelState: UserLevelState,
    private val pxOffsets: List<Float>,
    private val lineColor: Color,
    private val scrollAtBottom: State<List<Int>>,
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) {
        val rankWidthPx = eleventhLinePx - thirdLinePx
        val stepPx = rankWidthPx / TimelineOffsetsState.TICKS_PER_RANK
        if (stepPx <= 0f) return
        val lineY = scope.size.height / 2
        val lineWidth = with(scope) { 2.dp.toPx() }
        val lineHeight = with(scope) { 12.dp.toPx() }
        val userX = userLevelX(rankWidthPx)

        // Steps run from the current rank's marker to both edges, so they move with the swipe
        var x = thirdLinePx.mod(stepPx)
        while (x <= timelineWidthPx) {
            val onRankMarker = pxOffsets.any { abs(it - x) < stepPx / 2 }
            if (!onRankMarker) {
                val color = if (x <= userX) lineColor else lineColor.copy(alpha = 0.3f)
                drawTimelineMarker(scope, x, lineY, lineHeight / 2, lineWidth, true, color, badgeColor)
            }
            x += stepPx
        }

        val isLastRank = currentPage == allRanks.lastIndex
        pxOffsets.forEachIndexed { i, markerX ->
            // Past the last rank there is no marker to draw
            if (isLastRank && i > 1 || scrollAtBottom.value.getOrNull(i) == null) return@forEachIndexed
            if (isInRange(markerX - lineHeight, markerX + lineHeight, timelineWidthPx)) {
                drawTimelineMarker(scope, markerX, lineY, lineHeight, lineWidth * 2, false, lineColor, badgeColor)
            }
        }
    }

    /** Where the user's level stands: in the user's rank, by its share of the levels up to the next rank. */
    private fun userLevelX(rankWidthPx: Float): Float {
        val userRankIndex = allRanks.indexOf(userLevelState.userRank)
        if (userRankIndex < 0) return -1f
        val rank = allRanks[userRankIndex]
        val nextMinLevel = allRanks.getOrNull(userRankIndex + 1)?.minLevel ?: (rank.minLevel + 1)
        val share = ((userLevelState.level - rank.minLevel).toFloat() / (nextMinLevel - rank.minLevel)).coerceIn(0f, 1f)
        // thirdLinePx already holds the swipe (pageOffsetFraction) of the current page
        return thirdLinePx + (userRankIndex - currentPage + share) * rankWidthPx
    }
}
