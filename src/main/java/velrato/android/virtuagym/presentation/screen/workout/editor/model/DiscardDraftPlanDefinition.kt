/*
 * Ends editing without keeping the draft: a duplicated workout with no unsaved edits, or a new
 * workout, is deleted with onClose passed to deleteWorkout; otherwise onDiscard runs, and an
 * existing workout first has its draft discarded through workoutEditorModel.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.discardDraftPlanDefinition(onDiscard: () -> Unit, onClose: () -> Unit) {
    val state = stateFlow.value
    if (state.isDuplicatedWorkout) {
        // Remove unless there are unsaved edits
        if (!hasUnsavedChanges()) {
            deleteWorkout { onClose() }
        } else {
            onDiscard()
        }
    } else if (stateFlow.value.isNewWorkout) {
        deleteWorkout { onClose() }
    } else {
        val planDefinition = stateFlow.value.draftPlanDefinition!!
        workoutEditorModel.discardDraft(planDefinition)
        onDiscard()
    }
}
