package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonClass

/** A habit's completed days or weeks (indexes, newest first) and its best and active streaks; dates in seconds, a best streak end of 0 meaning the best streak is the active one. */
@JsonClass(generateAdapter = true)
data class HabitStreakDataJsonModel(
    val completedIntervals: List<Int>,
    val bestStreak: Int,
    val bestStreakStartDate: Long,
    val bestStreakEndDate: Long,
    val activeStreak: Int,
    val activeStreakStartDate: Long,
)
