/*
 * Robolectric tests of the activity core's local storage. Plan definitions, activities and plan
 * instances are inserted through the insert operations, then read back through the repositories,
 * the sync interactors and the duration calculator. Each test builds its own rows; insertPlan
 * inserts one definition and returns it, and the tests rely on the insert setting that object's
 * local id. The expected lists fix ordering and filtering rules, so changes to day grouping, the
 * dirty flag, deletion or query limits show up here.
 */
package velrato.android.activity_core.domain

import android.content.ContentValues
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.data.workout.WorkoutFilter
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.plandefinition.AddActivitiesToPlansNew
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.WorkoutQueryBuilder
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceDataMapper
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceRepository
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activity.set.ActivitySet
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.sync.plandefinition.PlanDefinitionSyncInteractor
import velrato.android.activity_core.domain.sync.planinstance.PlanInstanceSyncInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.permissions.SyncPermissionInteractor

@RunWith(RobolectricTestRunner::class)
class WorkoutsDataTest {

    private val userDetails = UserDetails()

    private suspend fun insertPlan(name: String, remoteId: Long? = null) =
        PlanDefinition(remoteId = remoteId, name = name).also { InsertPlanDefinitions(listOf(it)).execute() }

    @Test
    fun `a plan's activities are grouped per day in day order, days without activities left out`() = runBlocking {
        val plan = insertPlan("Legs")
        val other = insertPlan("Arms")
        // Every activity shares the second argument 7; only the definition id, plan and day
        // differ.
        fun activity(definitionId: Int, planId: Long, day: Int) = Activity(definitionId, 7L, planDefinitionLocalId = planId, dayIndex = day)
        InsertActivities(
            listOf(activity(1, plan.localId!!, 3), activity(2, plan.localId!!, 0), activity(3, other.localId!!, 0), activity(4, plan.localId!!, 3))
        ).execute()

        // Definitions 1 and 4 sit on day 3, definition 2 on day 0, and definition 3 on the other
        // plan. The expected [[2],[1,4]] means day 0 comes first, then day 3, with days 1 and 2
        // absent and definition 3 left out; within day 3 the insert order of 1 then 4 is kept.
        val result = AddActivitiesToPlansNew(ActivityRepository()).addActivitiesToPlans(listOf(plan))

        // The call returns the plans it was given and fills their dayActivities in place, which
        // the next assertion reads straight from plan.
        assertEquals(listOf(plan), result)
        assertEquals(listOf(listOf(2), listOf(1, 4)), plan.dayActivities.map { day -> day.map { it.activityDefinitionId } })
    }

    @Test
    fun `the sync sends plans never sent as new, changed ones as updated, and deletes only what the backend holds`() = runBlocking {
        insertPlan("new")
        insertPlan("unchanged", remoteId = 10)
        val changed = insertPlan("changed", remoteId = 11)
        val removed = insertPlan("removed", remoteId = 12)
        val removedUnsent = insertPlan("removed unsent")
        val dataMapper = PlanDefinitionDataMapper()
        // Only the DIRTY column is set to 1; that flag alone moves this plan with a remote id into
        // the updated list.
        dataMapper.updateFields(ContentValues().apply { put(PlanDefinitionTable.DIRTY, 1) }, changed.localId!!)
        // The plan with remote id 12 must be reported as deleted. The unsent one has no remote id
        // and must appear in neither the deleted list nor the new list.
        dataMapper.delete(removed)
        dataMapper.delete(removedUnsent)

        val sync = PlanDefinitionSyncInteractor(SyncPermissionInteractor(userDetails), PlanDefinitionRepository())

        // 'unchanged' has a remote id and no dirty flag, so it appears in none of the three lists.
        assertEquals(listOf("new"), sync.getNewObjects().map { it.name })
        assertEquals(listOf("changed"), sync.getUpdatedObjects().map { it.name })
        assertEquals(listOf("removed"), sync.getDeletedObjects().map { it.name })
    }

    @Test
    fun `a plan instance sent by the sync is no longer new`() = runBlocking {
        // The end lies 604800 seconds, seven days, after the start. The two inserted rows differ
        // only in remote id, and only the row without one counts as new.
        val scheduled = PlanInstance(planId = 11, startDate = Timestamp.fromSeconds(1735689600), endDate = Timestamp.fromSeconds(1736294400))
        InsertPlanInstances(listOf(scheduled, scheduled.copy(remoteId = 5))).execute()
        val sync = PlanInstanceSyncInteractor(PlanInstanceRepository(), PlanInstanceDataMapper(), userDetails, SyncPermissionInteractor(userDetails))
        // Compared by local id, so the insert must have set it on the scheduled object itself
        // rather than only on its copy.
        assertEquals(listOf(scheduled.localId), sync.getNewObjects().map { (it as PlanInstance).localId })

        // After this call the same query returns nothing, so the remote-id row never counted as
        // new either.
        sync.markAsSynced(scheduled)

        assertEquals(emptyList<Any>(), sync.getNewObjects())
    }

    @Test
    fun `a workout query selects at most its limit`() = runBlocking {
        insertPlan("Legs")
        insertPlan("Arms")
        val repository = PlanDefinitionRepository()

        // An empty filter matches both plans, and the limit of 1 cuts the result to one.
        val plans = repository.findByQuery(repository.buildQuery(WorkoutFilter(), 1, WorkoutQueryBuilder.ResultType.PLANS).build())

        assertEquals(1, plans.size)
    }

    @Test
    fun `a strength time set lasts its seconds`() {
        // Two time sets of 30 and 20 seconds.
        val activity = Activity(1, 7L, sets = listOf(ActivitySet(30), ActivitySet(20)), setType = SetType.TIME)

        // For a strength activity the set seconds add up: 30 + 20 gives 50.
        assertEquals(50L, ActivityDurationCalculator.calculate(activity, Type.STRENGTH, false).inSeconds())
    }
}
