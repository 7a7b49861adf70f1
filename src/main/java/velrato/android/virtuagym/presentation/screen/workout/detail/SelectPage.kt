/*
 * Stores the page at the given index in the view model's state as the selected page.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

fun selectPage(model: WorkoutDetailViewModel, index: Int) {
    val targetPage = model.state.value.pages[index]
    model.updateState(model.state.value.copy(selectedPage = targetPage))
}
