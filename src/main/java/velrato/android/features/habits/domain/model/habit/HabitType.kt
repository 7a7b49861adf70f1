package velrato.android.features.habits.domain.model.habit

import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType

/**
 * What a habit tracks; [technicalValue] is its stored key. Each counts the user's activities, and a
 * new habit starts with [defaultGoal] a day: steps, minutes, or strength sets.
 */
enum class HabitType(
    val technicalValue: String,
    val defaultGoal: Float,
    val habitStreakDataEventType: HabitStreakDataEventType = HabitStreakDataEventType.ACTIVITY,
    val connectedBodyMetricType: String? = null,
) {
    STEPS("steps", 10000f),
    CARDIO("cardio", 30f),
    STRENGTH("strength", 10f),
    EXERCISE("exercise", 30f),
    ADL("adl", 30f),
}
