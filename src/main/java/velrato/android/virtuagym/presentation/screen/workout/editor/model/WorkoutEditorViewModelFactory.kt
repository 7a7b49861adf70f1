/*
 * Creates the workout editor view model for the androidx ViewModelProvider, using a
 * SavedStateHandle built from the creation extras plus the collaborators held by this factory. The
 * factory keeps one set of instances and passes those same objects to every view model it creates,
 * so view models built by one factory share its editor state, model, interactors and navigator.
 * Any other requested class causes an exception.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorState

/**
 * The constructor only stores its dependencies, and create passes them on by position, so the
 * order there must follow the WorkoutEditorViewModel constructor, not the order here.
 */
@StabilityInferred(parameters = 0)
class WorkoutEditorViewModelFactory(
    private val editorState: WorkoutEditorState,
    private val model: WorkoutEditorModel,
    private val retrieveInteractor: WorkoutEditorRetrieveInteractor,
    private val workoutImagesInteractor: WorkoutEditorWorkoutImagesInteractor,
    private val daysInteractor: WorkoutEditorDaysInteractor,
    private val resourceRetriever: ResourceRetriever,
    private val userDetails: UserDetails,
    private val goalRetrieveInteractor: GoalRetrieveInteractor,
    private val bitmapResizer: BitmapResizer,
    private val activityFactory: ActivityFactory,
    private val activityDataMapper: ActivityDataMapper,
    private val activitiesDeleteInteractor: WorkoutEditorActivitiesDeleteInteractor,
    private val selectionLinkableValidator: SelectionLinkableValidator,
    private val editableDataSaveInteractor: ActivityEditableDataSaveInteractor,
    private val multipleSaveInteractor: ActivityMultipleSaveInteractor,
    private val listItemLinkInteractor: ActivityListItemLinkInteractor,
    private val analyticsInteractor: AnalyticsInteractor,
    private val imageApiRepository: ImageApiRepository,
    private val navigator: Navigator,
    private val planDefinitionDataMapper: PlanDefinitionDataMapper,
    private val planDefinitionRepository: PlanDefinitionRepository,
    private val externalActionHandler: ExternalActionHandler,
    private val clubFeatures: ClubFeatures,
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast is sound because the only branch that returns a value is reached when T
     * is WorkoutEditorViewModel or one of its supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        // The handle is built before the class is checked, so it is built even when the request
        // then fails; createSavedStateHandle throws if the extras lack the saved state registry
        // owner or view model store owner keys.
        val savedStateHandle = extras.createSavedStateHandle()
        // With no subject, the conditions are tested in order, and the else branch makes the
        // result Nothing for any unmatched class.
        return when {
            // The check runs from the requested class toward WorkoutEditorViewModel. Asking for
            // ViewModel::class.java matches and still yields a WorkoutEditorViewModel, but asking
            // for a subclass of WorkoutEditorViewModel does not match and goes to the else branch.
            modelClass.isAssignableFrom(WorkoutEditorViewModel::class.java) -> WorkoutEditorViewModel(
                editorState,
                savedStateHandle,
                model,
                retrieveInteractor,
                workoutImagesInteractor,
                daysInteractor,
                resourceRetriever,
                userDetails,
                goalRetrieveInteractor,
                bitmapResizer,
                activityFactory,
                activityDataMapper,
                activitiesDeleteInteractor,
                selectionLinkableValidator,
                editableDataSaveInteractor,
                multipleSaveInteractor,
                listItemLinkInteractor,
                analyticsInteractor,
                imageApiRepository,
                navigator,
                planDefinitionDataMapper,
                planDefinitionRepository,
                externalActionHandler,
                clubFeatures
            )

            else -> throw IllegalArgumentException("Unknown ViewModel class: " + modelClass.name)
        } as T
    }
}
