/*
 * Copies a plan's day activities onto dates between two days and stores them, and records a plan
 * instance when the plan has a remote id. The plan's days are loaded first. The calendar is then
 * walked one day at a time, and each chosen weekday takes the next plan day, wrapping after the
 * last one.
 */
package velrato.android.ui.activity.presentation.screen.workout.detail.model

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlansNew
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.model.user.UserWeight
import javax.inject.Inject

/**
 * Puts a plan in a user's diary: from [start] to [end], each day whose weekday (Monday 1 to Sunday 7)
 * is one of the chosen ones gets the plan's next day, the days taken in turn.
 */
class ScheduleWorkoutInteractor @Inject constructor(private val activityRepository: ActivityRepository) {

    suspend fun schedule(plan: PlanDefinition, start: Timestamp, end: Timestamp, weekdays: Set<Int>, userWeight: UserWeight): List<Activity> {
        val days = AddActivitiesToPlansNew(activityRepository).addActivitiesToPlan(plan).dayActivities
        // A plan with no days schedules nothing and writes nothing.
        if (days.isEmpty()) return emptyList()
        val scheduled = mutableListOf<Activity>()
        var day = start.startOfDay()
        var planDay = 0
        // The end day is included. For example, Monday to Sunday with weekdays {1, 3} and a
        // two-day plan puts plan day 1 on Monday and plan day 2 on Wednesday.
        while (!day.isAfter(end.endOfDay())) {
            if (day.weekday() in weekdays) {
                // planDay wraps with the modulo, so a third chosen day gets plan day 1 again.
                scheduled += days[planDay % days.size].map {
                    // The copies lose their id, plan link and day index, belong to the user, take
                    // this date and start as not done.
                    it.copy(id = null, userId = userWeight.userId, planDefinitionLocalId = null, dayIndex = null, timestamp = day, done = false, timestampEdit = Timestamp.now())
                }
                planDay++
            }
            day = day.plusDays(1)
        }
        // Runs even when no date matched, with an empty list.
        InsertActivities(scheduled).execute()
        // The instance spans whole days from start to end.
        plan.remoteId?.let { InsertPlanInstances(listOf(PlanInstance(it, start.startOfDay(), end.endOfDay(), referenceId = userWeight.userId))).execute() }
        return scheduled
    }
}
