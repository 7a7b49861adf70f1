package velrato.android.features.habits.domain.model.habit

import velrato.android.common.data.unit.Timestamp

/** One day of a habit: [progress] from done activities, [extraProgress] from planned ones not yet done. */
data class HabitDay(
    val timestamp: Timestamp,
    val goal: Float,
    val progress: Float,
    val extraProgress: Float,
    val isGoalReached: Boolean,
) {
    val progressRatio: Float
        get() = if (goal > 0f) progress / goal else 0f

    /** The share of the goal that done and planned activities cover together. */
    val goalRatio: Float
        get() = if (goal > 0f) (progress + extraProgress) / goal else 0f

    fun isCompleted(): Boolean = isGoalReached || (goal > 0f && progress >= goal)
}
