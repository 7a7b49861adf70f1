package velrato.android.features.habits.presentation.screen.detail

import velrato.android.common.data.unit.Timestamp
import velrato.android.compose.calendar.CalendarWeekState
import velrato.android.features.habits.domain.db.habitstreak.models.HabitStreakDataJsonModel
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition

/**
 * Defines the complete state for the Habit Detail screen.
 *
 * This single state object will be observed by the UI.
 */

data class HabitDetailState(
    // Core Habit Data
    val habit: Habit?,

    // State for the Calendar
    val selectedHabitDay: HabitDay?,
    val selectedHabitDayTimestamp: Timestamp?,
    val habitWeek: HabitWeek?,
    val habits: List<HabitWeek>,

    val calendarWeekStates: List<List<CalendarWeekState>>,
    val visibleDates: List<List<Timestamp>>,
    val selectedMonth: Timestamp,

    val streakData: HabitStreakDataJsonModel?,
    val bottomSheetState: BottomSheetState,

    val isBottomSheetVisible: Boolean,

    // Feature Flags
    val isActivityCalendarEnabled: Boolean,

    // State for the connection card
    val activeConnection: HabitDetailViewModel.ActiveConnection?,

    // State for the add log card
    val bodyMetric: BodyMetric?,
    val bodyMetricDefinition: BodyMetricDefinition?,
    val isInCoachingApp: Boolean
) {
    /**
     * DEFAULT is built once, when the companion is first loaded. Its selectedMonth is therefore
     * the day of that first access and does not advance later. All lists start empty and every
     * nullable field is null, so the screen must render with no habit loaded.
     */
    companion object {
        /**
         * A default, empty state.
         */
        val DEFAULT = HabitDetailState(
            habit = null,
            selectedHabitDay = null,
            selectedHabitDayTimestamp = null,
            habitWeek = null,
            habits = emptyList(),
            calendarWeekStates = emptyList(),
            visibleDates = emptyList(),
            selectedMonth = Timestamp.today(),
            streakData = null,
            bottomSheetState = BottomSheetState.NONE,
            isBottomSheetVisible = false,
            isActivityCalendarEnabled = false,
            activeConnection = null,
            bodyMetric = null,
            bodyMetricDefinition = null,
            isInCoachingApp = false
        )
    }

    /**
     * Represents the possible states for the bottom sheet UI.
     * Only one bottom sheet can be visible at a time.
     */
    enum class BottomSheetState {
        /**
         * DEFAULT pairs NONE with isBottomSheetVisible = false. The enum and the flag are separate
         * fields, and nothing in this class keeps them consistent.
         */
        NONE, // Bottom sheet is hidden
        CALENDAR_DAY, // Show calendar day details bottom sheet
        STREAK_INFO // Show streak information bottom sheet
    }
}
