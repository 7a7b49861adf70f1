package velrato.android.virtuagym.presentation.screen.workout.editor.model

import javax.inject.Inject

/** Passed to the workout editor's view model, which loads and deletes through [WorkoutEditorModel]; no member is called. */
class WorkoutEditorRetrieveInteractor @Inject constructor()
