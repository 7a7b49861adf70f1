package velrato.android.features.habits.domain.db.habitstreak.models

import com.squareup.moshi.JsonClass

/** What is stored of a user's habit: its streak history, updated at timestampUpdated (seconds). */
@JsonClass(generateAdapter = true)
data class HabitUserDataJsonModel(
    val key: String,
    val timestampUpdated: Long,
    val dayDataJsonModel: HabitStreakDayDataJsonModel,
    val weekDataJsonModel: HabitStreakWeekDataJsonModel,
    val streakDataJsonModel: HabitStreakDataJsonModel,
)
