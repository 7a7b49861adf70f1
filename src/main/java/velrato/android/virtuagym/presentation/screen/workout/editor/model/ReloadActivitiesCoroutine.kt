/*
 * Copies the selected day, the day items and all activities from daysInteractor into the editor
 * state in one update, taking list copies with toList.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.reloadActivitiesCoroutine() {
    val currentDay = daysInteractor.selectedDay
    val selectedDays = daysInteractor.dayItems.toList()
    val activities = daysInteractor.allActivities().toList()
    updateState(
        stateFlow.value.copy(
            selectedDay = currentDay,
            days = selectedDays,
            workoutListItems = activities,
        )
    )
}
