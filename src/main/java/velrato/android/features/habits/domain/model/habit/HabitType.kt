package velrato.android.features.habits.domain.model.habit

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.common.R

/**
 * What a habit tracks; [technicalValue] is its stored key. Each counts the user's activities, and a
 * new habit starts with [defaultGoal] a day: steps, minutes, or strength sets. A habit with
 * [hasManualInput] is logged by the user as the body metric [connectedBodyMetricType] instead.
 */
enum class HabitType(
    val technicalValue: String,
    val defaultGoal: Float,
    @StringRes val nameResId: Int,
    @DrawableRes val iconResId: Int,
    @ColorRes val colorResId: Int,
    val habitStreakDataEventType: HabitStreakDataEventType = HabitStreakDataEventType.ACTIVITY,
    val connectedBodyMetricType: String? = null,
    val isCustomDurationBasedHabit: Boolean = false,
) {
    STEPS("steps", 10000f, R.string.habit_steps, R.drawable.ic_habit_steps, R.color.habit_steps),
    CARDIO("cardio", 30f, R.string.habit_cardio, R.drawable.ic_habit_cardio, R.color.habit_cardio),
    STRENGTH("strength", 10f, R.string.habit_strength, R.drawable.ic_habit_strength, R.color.habit_strength),
    EXERCISE("exercise", 30f, R.string.habit_exercise, R.drawable.ic_habit_cardio, R.color.habit_exercise),
    ADL("adl", 30f, R.string.habit_adl, R.drawable.ic_habit_steps, R.color.habit_adl),
    WATER("water", 2f, R.string.habit_water, R.drawable.ic_habit_water, R.color.habit_water, HabitStreakDataEventType.BODY_METRIC, "water");

    val hasManualInput: Boolean
        get() = connectedBodyMetricType != null

    @get:DrawableRes
    val completedIconResId: Int
        get() = R.drawable.ic_habit_completed
}
