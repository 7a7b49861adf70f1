/*
 * Wires the workout detail, editor and schedule activities by hand. Each inject overload assigns
 * the screen's fields directly. Repositories, mappers and interactors are built anew with
 * constructors on every call, while the date formatter, resource retriever, user details and
 * analytics come from the common component. registerWorkoutComponents registers a factory with the
 * component provider, so an activity's getActivityComponent call yields a component bound to that
 * activity, and the activity then calls inject from onCreate. That activity backs every object
 * here that needs a host, such as dialogs, navigation, permission requests and external actions.
 */
package velrato.android.virtuagym.presentation.screen.workout.injection

import androidx.appcompat.app.AppCompatActivity
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivitiesDeleteInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorDaysInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorRetrieveInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModelFactory
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorWorkoutImagesInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorState
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.activity_core.injection.ActivityCoreComponent
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.schedule.view.ScheduleWorkoutActivity

/** Gives the workout screens their objects, built the way their @Inject constructors ask. */
class WorkoutsActivityComponent(private val activity: AppCompatActivity) {

    /**
     * A getter, not a stored value: CommonInjector.commonComponent is read again on each access
     * instead of being captured when the component is built.
     */
    private val common get() = CommonInjector.commonComponent

    /**
     * Each repository and mapper below is a fresh instance. The retrieve, schedule and workout
     * interactors therefore each get their own repositories rather than sharing one with the
     * screen's planDefinitionRepository field.
     */
    fun inject(screen: WorkoutDetailActivity) {
        screen.dialogFactory = DialogFactory(activity)
        screen.navigator = Navigator(activity)
        screen.becomeProController = BecomeProController()
        screen.dateFormatter = common.dateFormatter
        screen.permissionRequester = PermissionRequester(activity)
        screen.retrieveInteractor = WorkoutDetailRetrieveInteractor(PlanDefinitionRepository(), ActivityRepository(), ActivityDefinitionRepository(), common.resourceRetriever)
        screen.planDefinitionDataMapper = PlanDefinitionDataMapper()
        screen.copyWorkout = ActivityCoreComponent.copyWorkoutInteractor()
        screen.permissionChecker = PermissionChecker(activity)
        screen.scheduleWorkout = ScheduleWorkoutInteractor(ActivityRepository())
        screen.planDefinitionRepository = PlanDefinitionRepository()
        screen.analyticsInteractor = common.analyticsInteractor
        screen.workoutInteractor = WorkoutInteractor(PlanDefinitionRepository(), PlanDefinitionDataMapper())
        screen.planDefinitionApiRepository = ActivityCoreComponent.planDefinitionApiRepository()
        screen.imageLoader = ImageLoader(ApiResourcesMicroservices.getApiBaseUrl())
        screen.activityFilterEquipmentItemRepository = ActivityFilterEquipmentItemRepository(ActivityDefinitionRepository())
    }

    /**
     * One days interactor is created here and passed to both the model and the view model factory,
     * so both work on the same instance.
     */
    fun inject(screen: WorkoutEditorActivity) {
        val days = WorkoutEditorDaysInteractor(ActivityDefinitionRepository())
        // Positional arguments: their order must match the WorkoutEditorModel constructor, which
        // takes the days interactor first.
        val model = WorkoutEditorModel(
            days, PlanDefinitionRepository(), ActivityRepository(), ActivityDataMapper(), PlanDefinitionDataMapper(), ActivityCoreComponent.planDefinitionApiRepository()
        )
        // The factory starts from the empty editor state. Its arguments are positional, so any
        // added or reordered constructor parameter of WorkoutEditorViewModelFactory needs the same
        // change here. ClubFeatures reads its preferences from the app base instance.
        screen.viewModelFactory = WorkoutEditorViewModelFactory(
            WorkoutEditorState.EMPTY, model, WorkoutEditorRetrieveInteractor(), WorkoutEditorWorkoutImagesInteractor(), days,
            common.resourceRetriever, common.userDetails, GoalRetrieveInteractor(), BitmapResizer(), ActivityFactory(), ActivityDataMapper(),
            WorkoutEditorActivitiesDeleteInteractor(), SelectionLinkableValidator(), ActivityEditableDataSaveInteractor(),
            ActivityMultipleSaveInteractor(), ActivityListItemLinkInteractor(), common.analyticsInteractor, ImageApiRepository(),
            Navigator(activity), PlanDefinitionDataMapper(), PlanDefinitionRepository(), ExternalActionHandler(activity),
            ClubFeatures(VelratoAppBase.getInstance().appPreferences),
        )
        // These three fields, together with the factory, are what the editor activity declares
        // with @Inject; the activity sets its view model field itself.
        screen.imageLoader = ImageLoader(ApiResourcesMicroservices.getApiBaseUrl())
        screen.fitnessImageInteractor = FitnessImageInteractor()
        screen.permissionRequester = PermissionRequester(activity)
    }

    /**
     * The schedule screen needs only a plan lookup and the scheduling interactor, which gets its
     * own activity repository.
     */
    fun inject(screen: ScheduleWorkoutActivity) {
        screen.planDefinitionRepository = PlanDefinitionRepository()
        screen.scheduleWorkout = ScheduleWorkoutInteractor(ActivityRepository())
    }
}

/** Tells the composition root how to build the workout screens' component. */
fun registerWorkoutComponents() {
    // Must run before any workout screen asks the provider for this component class. The host is
    // cast to AppCompatActivity, so a host of another type fails with a ClassCastException when
    // the component is built.
    CommonInjector.getComponentProvider().register(WorkoutsActivityComponent::class) { host -> WorkoutsActivityComponent(host as AppCompatActivity) }
}
