package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonClass

/** One day's figures of a habit: whether the day has data, its progress and goal, and their ratios. */
@JsonClass(generateAdapter = true)
data class HabitStreakDayRatiosJsonModel(
    val hasData: Boolean,
    val progress: Float,
    val goal: Float,
    val progressRatio: Float,
    val goalRatio: Float,
)
