package velrato.android.virtuagym.domain.sync

import android.content.Context
import velrato.android.activity_core.injection.ActivityCoreComponent
import velrato.android.activity_core.trainingsessions.sync.TrainingSessionsSync
import velrato.android.common.domain.sync.SyncBus
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.habits.domain.sync.HabitsSync
import velrato.android.logging.Logger
import velrato.android.virtuagym.data.injection.Injector

/**
 * The signed-in user's sync that the app starts: the definitions before the plans that use them and the plans
 * before their schedule, then the user's other data and the Health Connect import when it is connected; tells
 * the screens when it is done, then runs the sync workers. A failed task leaves the others to run.
 */
object AppSync {

    suspend fun run(context: Context) {
        val component = Injector.getAppComponent()
        listOf<suspend () -> Unit>(
            { ActivityCoreComponent.activityDefinitionSync().sync() },
            { ActivityCoreComponent.sendPlanAndActivitiesSyncTask().send() },
            { ActivityCoreComponent.planInstanceSync().sync() },
            { HabitsSync().sync() },
            { TrainingSessionsSync().sync() },
            { component.notificationsSync().sync() },
            { component.systemSettingsSyncTask().sync() },
            { component.healthConnectActivityInteractor().updateActivities(0) },
        ).forEach { task ->
            try {
                task()
            } catch (e: Exception) {
                Logger.logException(e)
            }
        }
        SyncBus.post(SyncBus.SYNC_FINISHED)
        SyncWorkerManager(context).let { workers -> SyncWorkerManager.SyncWorkerType.entries.forEach { workers.startWork(it) } }
    }
}
