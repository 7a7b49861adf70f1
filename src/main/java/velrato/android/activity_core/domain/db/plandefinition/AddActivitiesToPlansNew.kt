package velrato.android.activity_core.domain.db.plandefinition

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class AddActivitiesToPlansNew(private val activityRepository: ActivityRepository) {

    /**
     * Plans from every call are added here, and the list is cleared at the start of each
     * addActivitiesToPlans call.
     */
    val plans: ArrayList<PlanDefinition> = arrayListOf()

    suspend fun addActivitiesToPlan(plan: PlanDefinition): PlanDefinition {
        val activities = activityRepository.findActivitiesByPlanId(plan.localId!!)
        val arrangedActivities = LinkedHashMap<Int, ArrayList<Activity>>()

        // Groups activities by dayIndex in the order they are first seen. A null dayIndex throws.
        for (activity in activities) {
            val dayIndex = activity.dayIndex!!

            if (!arrangedActivities.containsKey(dayIndex)) {
                arrangedActivities[dayIndex] = ArrayList()
            }
            arrangedActivities[dayIndex]?.add(activity)
        }
        // Days without activities get no entry, so positions here need not equal day indices.
        plan.dayActivities = ArrayList(arrangedActivities.values)
        plans.add(plan) // add the plan to the list of plans

        return plan
    }

    suspend fun addActivitiesToPlans(plans: List<PlanDefinition>): ArrayList<PlanDefinition> = coroutineScope {
        this@AddActivitiesToPlansNew.plans.clear()
        plans.map {
            // Plans are appended as each call finishes, so the list may not follow input order
            // until it is sorted.
            async {
                addActivitiesToPlan(it)
            }
        }.awaitAll() // hack to await all the async calls but keep the order

        // ensure that the order of the plans is the same as the order of the plan ids
        this@AddActivitiesToPlansNew.plans.sortBy { plans.indexOf(it) }
        // Only this call's plans are in the list, so each sorts by its index in the input.
        this@AddActivitiesToPlansNew.plans
    }
}
