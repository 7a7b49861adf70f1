/*
 * Builds new playlist items and carries progress over from matching items already in the playlist.
 * invoke dispatches on type. A type of 0 pairs two playlist items into a rest item. Any other
 * value turns an ActivityInfo and a set index into a strength item. In both cases the current
 * playlist is searched for an earlier item of the same activity, and its completion state or
 * remaining time is copied into the new item. Arguments are cast unchecked, so passing the wrong
 * types for the chosen type throws ClassCastException.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import kotlin.math.max

class PlaylistItemCombiner(
    private val playlist: ActivityPlaylist,
    private val type: Int
) : Function2<Any?, Any?, Any> {

    override fun invoke(first: Any?, second: Any?): Any =
        when (type) {
            0 -> combineRest(first as ActivityPlaylistItem, second as ActivityPlaylistItem)
            else -> createStrengthItem(first as ActivityInfo, second as Int)
        }

    private fun combineRest(
        first: ActivityPlaylistItem,
        second: ActivityPlaylistItem
    ): ActivityRestPlaylistItem {
        // An earlier rest matches only when its previous item is a strength item with the same
        // activity id and set index as first. Rests that follow non-strength items never match.
        val rest = playlist.items.firstOrNull {
            it is ActivityRestPlaylistItem &&
                first.activityInfo.activity!!.id == it.previousItem.activityInfo.activity!!.id &&
                (it.previousItem as? StrengthActivityPlaylistItem)?.let { strengthRest ->
                    first is StrengthActivityPlaylistItem &&
                        strengthRest.setIndex == first.setIndex
                } ?: false
        } as? ActivityRestPlaylistItem

        return ActivityRestPlaylistItem(first, second).also { newRest ->
            rest?.apply {
                if (!isCompleted && remainingDuration > 0 && remainingDuration < duration) {
                    // Keeps the elapsed time rather than the remaining time. For example, old
                    // duration 60 with remaining 20 (so 40 elapsed) and new duration 90 gives 90 -
                    // 60 + 20 = 50 remaining. The result is clamped at 0 when the new duration is
                    // shorter than the time already spent.
                    newRest.remainingDuration = max(0, newRest.duration - duration + remainingDuration)
                } else {
                    // An unstarted, finished or completed earlier rest only passes on its
                    // completed flag. With no match, the new rest keeps its constructor state.
                    newRest.markCompleted(isCompleted)
                }
            }
        }
    }

    private fun createStrengthItem(first: ActivityInfo, second: Int): StrengthActivityPlaylistItem {
        val activity = first.activity
        val set = playlist.items.firstOrNull {
            it is StrengthActivityPlaylistItem &&
                activity!!.id == it.activityInfo.activity!!.id &&
                it.setIndex == second
        } as? StrengthActivityPlaylistItem

        return StrengthActivityPlaylistItem(first, second).also { newSet ->
            set?.apply {
                // Progress carries over only when the set type is unchanged. Otherwise the new set
                // starts fresh.
                if (activityInfo.activity!!.setType == activity!!.setType) {
                    if (!isCompleted && remainingDuration > 0 && remainingDuration < duration) {
                        // If a strength item was already generated for the same activity and set type,
                        // carry over its remaining duration to the new playlist item.
                        val remaining = max(0, newSet.duration - duration + remainingDuration)
                        // Marked completed when the elapsed time already covers the whole new
                        // duration.
                        newSet.markCompleted(remaining == 0)
                        newSet.remainingDuration = remaining
                    } else {
                        newSet.markCompleted(isCompleted)
                    }
                }
            }
        }
    }
}
