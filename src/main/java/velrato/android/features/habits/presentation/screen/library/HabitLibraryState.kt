/*
 * Immutable state for the habit library screen; the view model replaces it whole through copy.
 */
package velrato.android.features.habits.presentation.screen.library

import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitFilterType

data class HabitLibraryState(
    val habits: List<Habit> = emptyList(),
    val filterOptions: List<HabitFilterType>? = null,
    val selectedFilter: HabitFilterType? = null,
    val bottomSheet: BottomSheetState = BottomSheetState.NONE,
    val isBottomSheetVisible: Boolean = false,
) {
    enum class BottomSheetState {
        NONE,
        HABIT_FILTER
    }
}
