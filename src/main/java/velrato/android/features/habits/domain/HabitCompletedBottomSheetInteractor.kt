/*
 * Picks which completed habit weeks still get a celebration sheet and shows them. getHabitsToShow
 * keeps each week whose preference, keyed per user and habit type, does not hold its week number;
 * showBottomSheet calls markShown, then opens one sheet with a page per habit type.
 */
package velrato.android.features.habits.domain

import androidx.appcompat.app.AppCompatActivity
import velrato.android.common.AppPreferences
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.bottomsheet.HabitCompletedBottomSheetFragment
import javax.inject.Inject

/** Celebrates each habit's completed week once, in a sheet with a page per habit. */
class HabitCompletedBottomSheetInteractor @Inject constructor(
    private val prefs: AppPreferences,
    private val userDetails: UserDetails,
) {

    /** The completed weeks whose sheet the user has not seen yet. */
    fun getHabitsToShow(completedHabitWeeks: List<HabitWeek>): List<HabitWeek> =
        completedHabitWeeks.filter { prefs.getInt(shownKey(it), 0) != weekIndex(it) }

    fun markShown(habitWeeks: List<HabitWeek>) = habitWeeks.forEach { prefs.putInt(weekIndex(it), shownKey(it)) }

    fun showBottomSheet(habitWeeks: List<HabitWeek>, activity: AppCompatActivity) {
        markShown(habitWeeks)
        HabitCompletedBottomSheetFragment.newInstance(habitWeeks.map { it.habit.type })
            .show(activity.supportFragmentManager, HabitCompletedBottomSheetFragment.TAG)
    }

    /**
     * The key joins habit type and user id, so each user and type on the device has its own entry.
     */
    private fun shownKey(habitWeek: HabitWeek) = "habit_completed_shown_" + habitWeek.habit.type.technicalValue + userDetails.userId

    /**
     * Adding one keeps a week whose index is 0 from matching the default 0 of a key never written.
     */
    private fun weekIndex(habitWeek: HabitWeek) = habitWeek.days.first().timestamp.weekIndex() + 1
}
