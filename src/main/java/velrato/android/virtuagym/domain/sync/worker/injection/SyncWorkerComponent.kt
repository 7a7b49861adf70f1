/*
 * Builds the sync tasks used by the app's sync and injects the sync workers' fields, wiring each
 * new object from the common component at call time. Each task method returns a fresh, fully
 * assigned instance, so callers should not expect to share state between calls. The file also
 * registers the training summary component, keyed by its class, with the composition root.
 */
package velrato.android.virtuagym.domain.sync.worker.injection

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.api.systemsettings.mapper.SystemSettingsMapper
import velrato.android.common.domain.sync.task.systemsettings.SystemSettingsSyncTask
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityMapper
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.sync.task.notification.NotificationSyncInteractor
import velrato.android.virtuagym.domain.sync.task.notification.NotificationsSync
import velrato.android.activity_core.injection.ActivityCoreComponent
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsFitpointsSync_Factory
import velrato.android.common.injection.CommonInjector
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker
import velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker
import velrato.android.virtuagym.presentation.screen.training.summary.view.injection.TrainingSummaryComponent

/** Hands the sync workers and the app's sync their tasks. */
class SyncWorkerComponent {
    /**
     * This getter reads the common component on every access rather than at construction, so each
     * call uses whatever common component is current at that time.
     */
    private val common get() = CommonInjector.commonComponent

    /**
     * The requester shares the common Retrofit client. The data mapper reads notifications stored
     * by the replace and delete operations.
     */
    fun notificationsSync() = NotificationsSync().apply {
        syncInteractor = NotificationSyncInteractor()
        requester = NotificationRequester(common.retrofitApiClient)
        dataMapper = NotificationDataMapper()
    }

    /**
     * The settings task gets the shared Retrofit client and a new mapper.
     */
    fun systemSettingsSyncTask() = SystemSettingsSyncTask().apply {
        apiClient = common.retrofitApiClient
        systemSettingsMapper = SystemSettingsMapper()
    }

    /**
     * The Health Connect interactor gets a new client, mapper, repository and factory on each
     * call. Only the preferences, resources and user details are shared.
     */
    fun healthConnectActivityInteractor() = HealthConnectActivityInteractor().apply {
        vgHealthConnectClient = VgHealthConnectClient(common.context)
        healthConnect = HealthConnect(VelratoAppBase.prefs, common.resourceRetriever)
        healthConnectActivityMapper = HealthConnectActivityMapper(common.userDetails)
        activityDataMapper = ActivityDataMapper()
        userDetails = common.userDetails
        activityRepository = ActivityRepository()
        activityFactory = ActivityFactory()
        // This reads the client assigned a few lines above within this apply block, so that
        // assignment must stay ahead of it.
        healthConnectPermissionInteractor = HealthConnectPermissionInteractor(vgHealthConnectClient)
        heartRateCardioSessionInteractor = HeartRateCardioSessionInteractor()
        gpsCardioSessionInteractor = GpsCardioSessionInteractor()
    }

    /**
     * The fitpoints worker gets a sync built through its generated factory.
     */
    fun inject(worker: FitnessFitpointsTrainingSessionSyncWorker) {
        worker.trainingSessionsFitpointsSync = TrainingSessionsFitpointsSync_Factory().get()
    }

    /**
     * The challenge update worker gets the plan sender from ActivityCoreComponent. Its body metric
     * task uses the value of bodyMetricApiClient and the shared user details.
     */
    fun inject(worker: FitnessChallengeUpdateSyncWorker) {
        worker.sendPlanAndActivitiesSyncTask = ActivityCoreComponent.sendPlanAndActivitiesSyncTask()
        worker.bodyMetricSyncTask = BodyMetricSyncTask(common.retrofitApiClient.bodyMetricApiClient.value, common.userDetails)
        worker.userDetails = common.userDetails
        worker.activityRepository = ActivityRepository()
    }
}

/** Registers the training area's components with the composition root. */
fun registerTrainingComponents() {
    // Registers a lambda that builds TrainingSummaryComponent, keyed by its class.
    CommonInjector.getComponentProvider().register(TrainingSummaryComponent::class) { TrainingSummaryComponent() }
}
