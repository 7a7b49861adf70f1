package velrato.android.virtuagym.presentation.screen.workout.detail

import velrato.android.compose.bottomsheet.BottomSheetOptions

/** Opens the sheet of the plan's options (edit, duplicate, delete). */
fun WorkoutDetailViewModel.onMenuButtonClicked() {
    updateState(
        currentState.copy(isBottomSheetVisible = true, bottomSheetType = WorkoutDetailViewModel.BottomSheetType.MENU_OPTIONS)
    )
}

/** Runs the option chosen in the sheet; deleting asks for confirmation first. */
@Suppress("UNUSED_PARAMETER")
suspend fun WorkoutDetailViewModel.onMenuOptionClicked(state: WorkoutDetailState, option: BottomSheetOptions) {
    when (option) {
        WorkoutDetailOptions.EDIT -> onEditButtonClicked()
        WorkoutDetailOptions.DUPLICATE -> onDuplicateButtonClicked()
        WorkoutDetailOptions.DELETE -> showDialog(WorkoutDetailViewModel.DialogState.DELETE_CONFIRM)
    }
}
