package velrato.android.virtuagym.presentation.screen.workout.editor.model

/** One of the images the workout can show; [isSelected] for the plan's current image. */
data class WorkoutEditorImageItem(val url: String?, val isSelected: Boolean = false)
