/*
 * Suspending wrapper that hands the Long-taking selection callback to the view model's main-action
 * handler.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

class MainActionHandler(
    val viewModel: WorkoutDetailViewModel,
    val onSelect: (Long) -> Unit
) {
    suspend operator fun invoke() {
        viewModel.onMainActionButtonClicked(onSelect)
    }
}
