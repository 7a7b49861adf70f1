/*
 * On resuming after adding activities, calls onAddActivities with null.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

internal suspend fun WorkoutEditorViewModel.onAddActivitiesResume() {
    onAddActivities(null)
}
