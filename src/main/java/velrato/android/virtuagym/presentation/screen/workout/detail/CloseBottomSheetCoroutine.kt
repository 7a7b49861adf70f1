package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.material3.SheetState

class CloseBottomSheetCoroutine(
    private val sheetState: SheetState,
    private val viewModel: WorkoutDetailViewModel,
) {
    suspend operator fun invoke() {
        // hide() suspends until the sheet is hidden. Only then is the sheet type cleared.
        sheetState.hide()
        val state = viewModel.stateFlow.value
        viewModel.updateState(state.copy(
            bottomSheetType = WorkoutDetailViewModel.BottomSheetType.NONE,
        ))
    }
}
