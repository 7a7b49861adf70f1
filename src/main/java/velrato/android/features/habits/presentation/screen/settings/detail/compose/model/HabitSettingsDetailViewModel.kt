/*
 * Holds one habit's settings for the settings screen and saves each change through the interactor.
 * load must run first, because setGoal and togglePreferredDay dereference the loaded habit with !!
 * and throw while it is still null. Each save writes to storage first and then puts the changed
 * habit into the state.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.model

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.common.AppPreferences
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import kotlinx.coroutines.flow.MutableStateFlow

/** A habit's settings (goal, preferred days, water unit) and which of their sheets is open. */
class HabitSettingsDetailViewModel(
    private val habitSettingsInteractor: HabitSettingsInteractor,
    private val prefs: AppPreferences,
) : BaseViewModel<HabitSettingsDetailViewModel.State>(MutableStateFlow(State())) {

    /**
     * habit stays null until load finishes; a null bottomSheet means no sheet is shown.
     */
    data class State(
        val habit: Habit? = null,
        val waterUnit: HabitWaterUnit = HabitWaterUnit.GLASS,
        val bottomSheet: BottomSheetType? = null,
    )

    enum class BottomSheetType {
        GOAL_PICKER,
        PREFERRED_DAYS,
        WATER_UNIT_PICKER
    }

    suspend fun load(type: HabitType) {
        // Replaces habit and waterUnit in a single state update.
        updateState(currentState.copy(habit = habitSettingsInteractor.getHabit(type), waterUnit = HabitWaterUnit.selected(prefs)))
    }

    fun showBottomSheet(type: BottomSheetType) = updateState(currentState.copy(bottomSheet = type))

    fun dismissBottomSheet() = updateState(currentState.copy(bottomSheet = null))

    suspend fun setGoal(goal: Float) = save(currentState.habit!!.copy(goal = goal))

    /** Adds the day to the preferred days, or takes it off while another day stays. */
    suspend fun togglePreferredDay(day: Habit.Day) {
        // Worked example: with two preferred days, tapping one removes it and saves. With only one
        // day left, tapping it would leave none, so nothing is saved.
        val days = currentState.habit!!.activeDays
        val changed = if (day in days) days - day else days + day
        if (changed.isNotEmpty()) save(currentState.habit!!.copy(activeDays = changed))
    }

    /** Keeps the chosen unit, then closes its sheet once the sheet has slid away. */
    @OptIn(ExperimentalMaterial3Api::class)
    suspend fun selectWaterUnit(waterUnit: HabitWaterUnit, sheetState: SheetState) {
        // The unit is stored under its enum name before the state changes.
        prefs.putString(HabitWaterUnit.KEY_WATER_UNIT, waterUnit.name)
        updateState(currentState.copy(waterUnit = waterUnit))
        // hide suspends until the sheet has slid away. Only after that does clearing bottomSheet
        // remove the sheet from composition.
        sheetState.hide()
        dismissBottomSheet()
    }

    private suspend fun save(habit: Habit) {
        habitSettingsInteractor.saveHabit(habit)
        // The state takes the habit exactly as passed in. It does not take the copy with today's
        // start date and isActive set that the interactor stores.
        updateState(currentState.copy(habit = habit))
    }
}
