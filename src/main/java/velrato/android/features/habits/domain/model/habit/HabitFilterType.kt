package velrato.android.features.habits.domain.model.habit

import androidx.annotation.StringRes
import velrato.android.common.R

/** The habit library's filter: habits tracked from activities, or the ones the user logs. */
enum class HabitFilterType(@StringRes val nameResId: Int, val hasManualInput: Boolean) {
    ACTIVITY(R.string.habit_filter_activity, false),
    LOGGED(R.string.habit_filter_logged, true),
}
