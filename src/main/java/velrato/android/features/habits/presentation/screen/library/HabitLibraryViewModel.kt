/*
 * Builds the habit library's list from the repository and the factory, and tracks which bottom
 * sheet is open. refresh reads the selected filter from the current state, so its result follows
 * whatever filter the state holds when it is called.
 */
package velrato.android.features.habits.presentation.screen.library

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.features.habits.domain.HabitFactory
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitFilterType
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

/** The habit library: every habit type, as the user set it up or as a template, of the chosen filter. */
class HabitLibraryViewModel @Inject constructor(
    private val habitInteractor: HabitInteractor,
    private val habitFactory: HabitFactory,
    private val navigator: NavigatorHabits,
) : BaseViewModel<HabitLibraryState>(MutableStateFlow(HabitLibraryState())) {

    suspend fun refresh() {
        val filter = currentState.selectedFilter
        // A null filter keeps every type; otherwise only the types whose hasManualInput matches
        // the filter's are kept.
        val types = HabitType.entries.filter { filter == null || it.hasManualInput == filter.hasManualInput }
        // The next line looks habits up in this result by type; a type missing from it has no
        // stored habit.
        val userHabits = habitInteractor.habitRepository.getHabits(Timestamp.now(), types.toTypedArray(), null)
        // Keeps HabitType declaration order. A type without a stored habit appears as its factory
        // default, marked inactive.
        val habits = types.map { userHabits[it] ?: habitFactory.createHabit(it).copy(isActive = false) }
        // Every refresh sets filterOptions to all filter types and leaves selectedFilter as it
        // was.
        updateState(currentState.copy(habits = habits, filterOptions = HabitFilterType.entries.toList()))
    }

    fun showBottomSheet(bottomSheet: HabitLibraryState.BottomSheetState) =
        updateState(currentState.copy(bottomSheet = bottomSheet, isBottomSheetVisible = true))

    fun hideBottomSheet() =
        updateState(currentState.copy(bottomSheet = HabitLibraryState.BottomSheetState.NONE, isBottomSheetVisible = false))

    /**
     * Only the habit's type is passed on, not the habit shown on the card.
     */
    fun onHabitSelected(habit: Habit) = navigator.openHabitDetail(habit.type)
}
