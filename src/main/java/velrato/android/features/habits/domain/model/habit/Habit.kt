package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp

/**
 * A user's habit as set from [startDate] on, until a later one of the same type takes over. A daily
 * habit's [goal] is for each day, another habit's for the week. [goalReached] marks the goal as met
 * on the start date itself.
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
) {
    fun isGoalReached(timestamp: Timestamp): Boolean = goalReached && startDate.isSameDay(timestamp)
}
