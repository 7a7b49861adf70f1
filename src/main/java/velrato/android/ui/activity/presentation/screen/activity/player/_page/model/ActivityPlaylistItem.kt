package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo

/** One step of the activity player: it lasts [duration] seconds, [remainingDuration] of them still to go. */
abstract class ActivityPlaylistItem(val activityInfo: ActivityInfo, val duration: Int) {

    var remainingDuration: Int = duration

    var isCompleted: Boolean = false
        private set

    fun markCompleted(completed: Boolean) {
        isCompleted = completed
    }
}

/** One set of a strength activity: a time set lasts its seconds, a reps set its reps at the calculator's pace. */
class StrengthActivityPlaylistItem(activityInfo: ActivityInfo, val setIndex: Int) : ActivityPlaylistItem(
    activityInfo,
    activityInfo.activity!!.sets.getOrNull(setIndex)?.reps?.let {
        ActivityDurationCalculator.setSeconds(activityInfo.activity, it).toInt()
    } ?: 0
)

/** The rest after [previousItem], before [nextItem]. */
class ActivityRestPlaylistItem(val previousItem: ActivityPlaylistItem, val nextItem: ActivityPlaylistItem) :
    ActivityPlaylistItem(previousItem.activityInfo, ActivityDurationCalculator.REST_SECONDS.toInt())

/** The player's steps in order. */
class ActivityPlaylist(val items: List<ActivityPlaylistItem>)
