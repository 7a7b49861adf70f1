package velrato.android.features.habits.domain.model.habit

data class HabitWeek(val habit: Habit, val days: List<HabitDay>) {

    /** A daily habit: the share of its days completed; another habit: the week's progress against its goal. */
    fun calculateProgressRatio(): Float = when {
        days.isEmpty() -> 0f
        habit.isDaily -> days.count { it.isCompleted() }.toFloat() / days.size
        habit.goal > 0f -> days.sumOf { it.progress.toDouble() }.toFloat() / habit.goal
        else -> 0f
    }

    /** The week's progress in percent. */
    fun getProgress(): Float = calculateProgressRatio() * 100f

    fun isCompleted(): Boolean = calculateProgressRatio() >= 1f
}
