/*
 * On resuming after adding an activity, calls onAddActivity with null.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.onAddActivityResume() {
    onAddActivity(null)
}
