package velrato.android.virtuagym.presentation.screen.workout.injection

import androidx.appcompat.app.AppCompatActivity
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

    private val common get() = CommonInjector.commonComponent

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

    fun inject(screen: ScheduleWorkoutActivity) {
        screen.planDefinitionRepository = PlanDefinitionRepository()
        screen.scheduleWorkout = ScheduleWorkoutInteractor(ActivityRepository())
    }
}

/** Tells the composition root how to build the workout screens' component. */
fun registerWorkoutComponents() {
    CommonInjector.getComponentProvider().register(WorkoutsActivityComponent::class) { host -> WorkoutsActivityComponent(host as AppCompatActivity) }
}
