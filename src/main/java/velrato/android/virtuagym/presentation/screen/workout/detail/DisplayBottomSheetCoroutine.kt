/*
 * Launches the supplied job without awaiting it, then reports the duplicate-button click to the
 * view model.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import kotlinx.coroutines.Job

class DisplayBottomSheetCoroutine(
    private val viewModel: WorkoutDetailViewModel,
    private val launchJob: () -> Job,
) {
    suspend operator fun invoke() {
        launchJob()
        viewModel.onDuplicateButtonClicked()
    }
}
