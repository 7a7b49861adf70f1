package velrato.android.virtuagym.presentation.screen.workout.editor.model

/** How the editor was opened (the extras of WorkoutEditorActivity). */
data class WorkoutEditorConstructionParameters(
    val planDefinitionLocalId: Long,
    val messageResId: Int,
    val isAiWorkout: Boolean,
)
