/*
 * Handles a delete confirmation: forwards the callback to the view model, then dismisses the
 * dialog.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

class DeleteConfirmAction(
    val viewModel: WorkoutDetailViewModel,
    val onClick: () -> Unit
) {
    suspend operator fun invoke() {
        viewModel.onDeleteConfirmDialogOkClicked(onClick)
        viewModel.dismissDialog()
    }
}
