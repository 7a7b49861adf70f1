package velrato.android.features.habits.domain.db.habitstreak.models

import androidx.annotation.StringRes
import velrato.android.common.AppPreferences
import velrato.android.common.R

/** What one tap on the water habit's plus adds, in litres; the user picks it in the habit's settings. */
enum class HabitWaterUnit(val liters: Float, @StringRes val nameResId: Int) {
    GLASS(0.25f, R.string.habit_water_unit_glass),
    BOTTLE(0.5f, R.string.habit_water_unit_bottle),
    LITER(1f, R.string.habit_water_unit_liter);

    companion object {
        const val KEY_WATER_UNIT = "habit.water_unit"

        fun selected(prefs: AppPreferences): HabitWaterUnit = valueOf(prefs.getString(KEY_WATER_UNIT, GLASS.name))
    }
}
