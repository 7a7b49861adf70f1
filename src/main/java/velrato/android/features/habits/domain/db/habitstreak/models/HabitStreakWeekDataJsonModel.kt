package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonClass

/** A habit's progress ratio per week, keyed by week index. */
@JsonClass(generateAdapter = true)
data class HabitStreakWeekDataJsonModel(
    val weekData: Map<Int, Float>,
)
