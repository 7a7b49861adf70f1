/*
 * Swaps the whole content of two workout days. Their activities and names trade places in the
 * draft plan, and each moved activity gets its new day index and is written back on the IO
 * dispatcher. The activities are then reloaded and the chosen day is selected. position is the
 * target day index, and nothing happens when it equals the selected day or when either day fails
 * isDayValid.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.common.extensions.forEachSuspending
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import java.util.Collections
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun WorkoutEditorViewModel.switchDays(position: Int, item: WorkoutEditorDayListItem) {
    val currentDay = daysInteractor.selectedDay
    val selectedDay = position
    if (currentDay == selectedDay) {
        // The selected item is the current one, nothing to switch
        return
    }
    val isCurrentDayValid = isDayValid(currentDay)
    val isSelectedDayValid = isDayValid(selectedDay)
    if (!isCurrentDayValid || !isSelectedDayValid) {
        return
    }
    // Highest index both lists must reach; for example, swapping day 1 with day 4 needs a size of
    // 5, so a two-day list gets three empty days or blank names appended.
    val maxDay = max(currentDay, selectedDay)

    // Pad the per-day lists so both days exist in them
    val switchedDayItems = stateFlow.value.draftPlanDefinition!!.dayActivities.toMutableList()
    while (switchedDayItems.size <= maxDay) {
        switchedDayItems.add(ArrayList())
    }
    val switchedDayNames = stateFlow.value.draftPlanDefinition!!.dayNames.orEmpty().toMutableList()
    while (switchedDayNames.size <= maxDay) {
        switchedDayNames.add("")
    }

    // Switch these days
    val currentDayActivities = daysInteractor.getActivitiesForDay(currentDay).toMutableList()
    val selectedDayActivities = daysInteractor.getActivitiesForDay(selectedDay).toMutableList()
    for (activity in currentDayActivities) {
        activity.dayIndex = selectedDay
    }
    for (activity in selectedDayActivities) {
        activity.dayIndex = currentDay
    }
    // The lists are cross-assigned after dayIndex is rewritten, so each activity's index matches
    // the slot it lands in.
    switchedDayItems[currentDay] = selectedDayActivities
    switchedDayItems[selectedDay] = currentDayActivities
    Collections.swap(switchedDayNames, currentDay, selectedDay)

    val planDefinition = stateFlow.value.draftPlanDefinition!!.copy(
        dayActivities = switchedDayItems,
        dayNames = switchedDayNames,
    )
    updateState(stateFlow.value.copy(draftPlanDefinition = planDefinition))

    // Persist the new day of every moved activity
    withContext(Dispatchers.IO) {
        (selectedDayActivities + currentDayActivities).forEachSuspending { activityDataMapper.update(it, null) }
    }
    // Reload only after the writes finish, so the state reflects the persisted day indexes.
    reloadActivities()

    onDaySelected(item)
    updateDayName()
}
