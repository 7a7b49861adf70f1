package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp
import java.util.Calendar

/**
 * A user's habit as set from [startDate] on, until a later one of the same type takes over. A daily
 * habit's [goal] is for each day, another habit's for the week. [goalReached] marks the goal as met
 * on the start date itself. [activeDays] are the days the user prefers to work on it.
 */
data class Habit(
    val type: HabitType,
    val key: String,
    val goal: Float,
    val isDaily: Boolean,
    val userId: Int,
    val startDate: Timestamp,
    val isActive: Boolean = true,
    val goalReached: Boolean = false,
    val activeDays: Set<Day> = Day.entries.toSet(),
) {
    /** What a tap on the habit's card does; null shows the card only. */
    var clickListener: ((Habit) -> Unit)? = null

    /** Its progress comes from the activities the app tracks, not from what the user logs. */
    val isLinked: Boolean
        get() = !type.hasManualInput

    fun isGoalReached(timestamp: Timestamp): Boolean = goalReached && startDate.isSameDay(timestamp)

    fun isActiveOn(timestamp: Timestamp): Boolean = isActive && !timestamp.startOfDay().isBefore(startDate.startOfDay())

    /** A day of the week, [dayIndex] being its Calendar.DAY_OF_WEEK. */
    enum class Day(val dayIndex: Int) {
        MONDAY(Calendar.MONDAY),
        TUESDAY(Calendar.TUESDAY),
        WEDNESDAY(Calendar.WEDNESDAY),
        THURSDAY(Calendar.THURSDAY),
        FRIDAY(Calendar.FRIDAY),
        SATURDAY(Calendar.SATURDAY),
        SUNDAY(Calendar.SUNDAY),
    }
}
