package velrato.android.virtuagym.presentation.screen.workout.editor.model

import javax.inject.Inject

/** The images shown on top of the editor: the plan's own image (or an empty slot to pick one). */
class WorkoutEditorWorkoutImagesInteractor @Inject constructor() {
    fun images(planImage: String?) = listOf(WorkoutEditorImageItem(planImage, isSelected = planImage != null))
}
