package velrato.android.launcher

import kotlinx.coroutines.runBlocking
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.injection.ActivityCoreComponent
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.injection.CommonInjector

/** For the start command (-Dbefore) and the workout tests: syncs the user's plans and stores the platform's exercises, as the app's sync does. */
class SyncWorkouts : Runnable {
    override fun run() = runBlocking {
        ActivityCoreComponent.sendPlanAndActivitiesSyncTask().send()
        val definitions = ActivityCoreComponent.activityDefinitionApiRepository().getPlatform(CommonInjector.commonComponent.userDetails.clubId)
        InsertActivityDefinitionsListTransaction((definitions as ApiResult.Success).data, true).execute()
        println("Synced the workouts")
    }
}
