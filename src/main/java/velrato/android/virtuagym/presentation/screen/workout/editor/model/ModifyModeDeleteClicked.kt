/*
 * Deletes the activities selected in modify mode, then refreshes the days, clears the bottom sheet
 * and resets the selection.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.modifyModeDeleteClicked() {
    val selectedItems = allSelectedActivityViewItems()
    workoutEditorModel.deleteItemsAsync(selectedItems)
    daysChanged()
    clearBottomSheetState()
    selector.reset()
}
