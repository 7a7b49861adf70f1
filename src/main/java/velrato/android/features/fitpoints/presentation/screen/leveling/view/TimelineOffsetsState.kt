package velrato.android.features.fitpoints.presentation.screen.leveling.view

import androidx.compose.ui.unit.Dp

/**
 * For derivedStateOf: the x positions on the timeline of the markers of the ranks from the one before the
 * page's rank to the second after it. The timeline is cut into TIMELINE_TICKS steps; the page's rank stands on
 * the third line and the next rank on the eleventh, and a swipe moves all of them by up to one rank.
 */
internal class TimelineOffsetsState(
    private val timelineWidth: Dp,
    private val pageOffsetFraction: Float,
    private val pageIndex: Int,
) : () -> List<Dp> {
    override fun invoke(): List<Dp> {
        val tick = timelineWidth / TIMELINE_TICKS
        // pageIndex is one of the keys the caller remembers this under; the positions are relative to its rank
        return (-1..2).map { rank -> tick * (CURRENT_RANK_LINE + TICKS_PER_RANK * (rank - pageOffsetFraction)) }
    }

    companion object {
        const val TIMELINE_TICKS = 14
        const val TICKS_PER_RANK = 8
        const val CURRENT_RANK_LINE = 3
    }
}
