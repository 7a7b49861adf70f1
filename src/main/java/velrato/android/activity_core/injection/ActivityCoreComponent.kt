/*
 * Hand-built object graph for the activity-core API repositories, sync tasks and interactors. Each
 * factory method creates a fresh object and fills its injectable fields, taking the user details
 * and the Retrofit client from the common component. Nothing is cached here: repeated calls give
 * new repositories, mappers and tasks, each with its own API client wrapper. The generated
 * _Factory classes build the sync interactors from lambdas that create their dependencies when
 * asked.
 */
package velrato.android.activity_core.injection

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activitydefinition.ActivityDefinitionApiRepository
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.api.planinstance.repository.PlanInstanceApiRepository
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSync
import velrato.android.activity_core.domain.sync.activitydefinition.ActivityDefinitionSyncInteractor_Factory
import velrato.android.activity_core.domain.sync.plan.SendPlanAndActivitiesSyncTask
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncInteractor_Factory
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSync
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncInteractor_Factory
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor
import velrato.android.common.injection.CommonInjector
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor
import velrato.android.virtuagym.domain.sync.task.coach.activitydefinition.CoachClientActivityDefinitionSyncTask
import velrato.android.virtuagym.domain.sync.task.coach.planinstance.CoachClientPlanInstanceSync

/**
 * Builds the workouts' domain objects (API repositories, sync tasks, interactors) the way their
 * @Inject constructors and fields ask, with the app-wide objects of the composition root.
 */
object ActivityCoreComponent {

    /**
     * A getter, so the common component is looked up on each use rather than captured once.
     */
    private val common get() = CommonInjector.commonComponent

    /**
     * A new client wrapper on each call, over the common Retrofit client.
     */
    fun activityCoreApiClient() = ActivityCoreApiClient(common.retrofitApiClient)

    /**
     * The same user details serve the mapper, which stamps the user id on activities read from
     * JSON, and the repository itself.
     */
    fun planDefinitionApiRepository() = PlanDefinitionApiRepository().apply {
        planDefinitionMapper = PlanDefinitionMapper(common.userDetails)
        activityCoreApiClient = activityCoreApiClient()
        userDetails = common.userDetails
    }

    fun planInstanceApiRepository() = PlanInstanceApiRepository().apply {
        planInstanceMapper = PlanInstanceMapper()
        activityCoreApiClient = activityCoreApiClient()
    }

    fun activityDefinitionApiRepository() = ActivityDefinitionApiRepository().apply {
        activityDefinitionMapper = ActivityDefinitionMapper()
        activityCoreApiClient = activityCoreApiClient()
    }

    private fun syncPermissionInteractor() = SyncPermissionInteractor(common.userDetails)

    /**
     * The lambdas act as providers, each building a new repository or data mapper when the factory
     * asks. The permission interactor comes from syncPermissionInteractor and is also rebuilt per
     * request.
     */
    fun planInstanceSyncInteractor() = PlanInstanceSyncInteractor_Factory(
        { PlanInstanceRepository() }, { PlanInstanceDataMapper() }, { common.userDetails }, ::syncPermissionInteractor
    ).get()

    fun sendPlanAndActivitiesSyncTask() = SendPlanAndActivitiesSyncTask().apply {
        // The factory's second provider is passed as a trailing lambda.
        syncInteractor = PlanDefinitionSyncInteractor_Factory(::syncPermissionInteractor) { PlanDefinitionRepository() }.get()
        planDefinitionApiRepository = planDefinitionApiRepository()
        planDefinitionDataMapper = PlanDefinitionDataMapper()
        activityRepository = ActivityRepository()
        activityDataMapper = ActivityDataMapper()
        userDetails = common.userDetails
    }

    /**
     * Gets its own API repository and interactor, not shared with the coach client sync.
     */
    fun planInstanceSync() = PlanInstanceSync().apply {
        planInstanceApiRepository = planInstanceApiRepository()
        syncInteractor = planInstanceSyncInteractor()
        userDetails = common.userDetails
    }

    fun activityDefinitionSync() = ActivityDefinitionSync().apply {
        syncInteractor = ActivityDefinitionSyncInteractor_Factory().get()
        activityDefinitionApiRepository = activityDefinitionApiRepository()
        userDetails = common.userDetails
    }

    /**
     * Built like planInstanceSync, plus the given client and a data mapper; userDetails is not set
     * here.
     */
    fun coachClientPlanInstanceSync(client: CoachClient) = CoachClientPlanInstanceSync().apply {
        coachClient = client
        planInstanceApiRepository = planInstanceApiRepository()
        planInstanceDataMapper = PlanInstanceDataMapper()
        syncInteractor = planInstanceSyncInteractor()
    }

    /**
     * Built like activityDefinitionSync, plus the given client and a data mapper, but without
     * userDetails.
     */
    fun coachClientActivityDefinitionSyncTask(client: CoachClient) = CoachClientActivityDefinitionSyncTask().apply {
        coachClient = client
        syncInteractor = ActivityDefinitionSyncInteractor_Factory().get()
        activityDefinitionApiRepository = activityDefinitionApiRepository()
        dataMapper = ActivityDefinitionDataMapper()
    }

    /**
     * The factory given here produces copies stripped of ids, ownership and activities, which the
     * other collaborators then store.
     */
    fun copyWorkoutInteractor() = CopyWorkoutInteractor().apply {
        planDefinitionFactory = PlanDefinitionFactory()
        activityRepository = ActivityRepository()
        activityFactory = ActivityFactory()
        activityDataMapper = ActivityDataMapper()
        planDefinitionDataMapper = PlanDefinitionDataMapper()
    }
}
