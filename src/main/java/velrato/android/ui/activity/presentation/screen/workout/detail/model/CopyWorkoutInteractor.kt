/*
 * Duplicates a workout plan together with its activities: the factory copies the plan and
 * insertPlan stores it, then each activity found under the original plan's localId is copied
 * against the new plan's localId and stored in one batch. The whole sequence runs on the IO
 * dispatcher. Every collaborator is field-injected, so all fields must be populated before either
 * public method is called.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionFactory
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CopyWorkoutInteractor @Inject constructor() {

    @Inject
    lateinit var planDefinitionFactory: PlanDefinitionFactory

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var activityFactory: ActivityFactory

    @Inject
    lateinit var activityDataMapper: ActivityDataMapper

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    /**
     * Returns what insertPlan returns, which is the factory's copy object itself rather than a
     * fresh read from storage.
     */
    private suspend fun insertCopiedPlanDefinition(originalPlan: PlanDefinition): PlanDefinition {
        val result = planDefinitionFactory.createCopy(originalPlan)
        return insertPlan(result)
    }

    suspend fun copyPlanAndActivitiesAndInsert(originalPlan: PlanDefinition): PlanDefinition {
        return withContext(Dispatchers.IO) {
            val result = insertCopiedPlanDefinition(originalPlan)
            // Both the original and the copied plan need a non-null localId here and below,
            // otherwise !! throws NullPointerException after the copied plan has already been
            // inserted.
            val originalActivityList = activityRepository.findActivitiesByPlanId(originalPlan.localId!!)
            val activitiesListCopied = originalActivityList.map {
                activityFactory.createCopy(it, result.localId!!)
            }
            // Fails early when the data mapper has not been injected
            activityDataMapper
            InsertActivities(activitiesListCopied).execute()
            result
        }
    }

    suspend fun insertPlan(plan: PlanDefinition): PlanDefinition {
        // Fails early when the data mapper has not been injected
        planDefinitionDataMapper
        InsertPlanDefinitions(listOf(plan)).execute()
        return plan
    }
}
