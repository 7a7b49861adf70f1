/*
 * Hosts the Compose workout editor and turns each of its three exits into a RESULT_OK intent for
 * the workout detail screen. onCreate first fills the injected fields through
 * WorkoutsActivityComponent, then takes the view model from the injected factory, then sets the
 * themed screen with callbacks for going back, finishing after a save and finishing after a
 * deletion. Each exit reads its flags from the view model's current state at that moment and hands
 * the intent to finishWith, which sets the result and closes the screen.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModelFactory
import velrato.android.virtuagym.presentation.screen.workout.injection.WorkoutsActivityComponent

/** The workout editor on the plan of extra_plan_definition_local_id; tells the workout detail what became of the plan. */
class WorkoutEditorActivity : FitnessBaseActivity() {

    @Inject
    lateinit var viewModelFactory: WorkoutEditorViewModelFactory
    @Inject
    lateinit var imageLoader: ImageLoader
    @Inject
    lateinit var fitnessImageInteractor: FitnessImageInteractor
    @Inject
    lateinit var permissionRequester: PermissionRequester
    lateinit var viewModel: WorkoutEditorViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run after super.onCreate and before the view model lookup: the factory and the
        // other fields are lateinit and are only assigned by this call, so reading them earlier
        // throws.
        CommonInjector.getComponentProvider().getActivityComponent(WorkoutsActivityComponent::class, this).inject(this)
        // ViewModelProvider keeps one view model per activity across configuration changes, so the
        // factory builds it only when none is stored yet.
        viewModel = ViewModelProvider(this, viewModelFactory)[WorkoutEditorViewModel::class.java]
        setContent {
            FitnessAppTheme {
                // Going back still reports RESULT_OK, with an intent that carries no extras; a
                // deletion also reports whether the deleted plan was a duplicate.
                workoutEditorScreen(
                    model = viewModel,
                    imageLoader = imageLoader,
                    activity = this,
                    fitnessImageInteractor = fitnessImageInteractor,
                    permissionRequester = permissionRequester,
                    goBack = { finishWith(Intent()) },
                    onFinish = { finishSaved() },
                    onFinishForDeletedWorkout = {
                        finishWith(
                            Intent().putExtra(WorkoutDetailActivity.EXTRA_WORKOUT_DELETED, true)
                                .putExtra(WorkoutDetailActivity.EXTRA_DUPLICATED_WORKOUT_DISCARDED, viewModel.currentState.isDuplicatedWorkout)
                        )
                    },
                )
            }
        }
    }

    /** A saved copy is opened by the detail screen in place of the plan it was copied from. */
    private fun finishSaved() {
        val state = viewModel.currentState
        val result = Intent()
        // The original id falls back to 0 when the state holds none.
        if (state.isDuplicatedWorkout) {
            result.putExtra(WorkoutDetailActivity.EXTRA_DUPLICATED_WORKOUT_SAVED, true)
                .putExtra(WorkoutDetailActivity.EXTRA_DUPLICATED_WORKOUT_ID, state.originalPlanDefinitionLocalId ?: 0L)
        }
        // A null parameter set counts as not AI, so the flag is added only when parameters exist
        // and mark an AI workout.
        if (state.constructionParameters?.isAiWorkout == true) result.putExtra(WorkoutDetailActivity.EXTRA_AI_WORKOUT_SAVED, true)
        finishWith(result)
    }

    private fun finishWith(result: Intent) {
        // The result is set before finish so that it reaches the calling screen.
        setResult(Activity.RESULT_OK, result)
        finish()
    }
}
