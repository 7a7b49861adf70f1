package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonClass

/** A habit's day figures, keyed by day index (days since 1970-01-01). */
@JsonClass(generateAdapter = true)
data class HabitStreakDayDataJsonModel(
    val dayData: Map<Int, HabitStreakDayRatiosJsonModel>,
)
