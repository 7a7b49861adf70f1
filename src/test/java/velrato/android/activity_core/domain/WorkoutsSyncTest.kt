/*
 * Runs the workout plan and plan instance APIs and their sync tasks against a stub backend under
 * Robolectric. Each test gets its repositories or sync tasks from ActivityCoreComponent and drives
 * them inside runBlocking. It then checks three things: the request lines the stub recorded, the
 * server-side data through backend.workouts, and the device-side rows through the repositories or
 * raw SQL. Inside a test the order of steps matters, because local edits made between two send
 * calls are only uploaded by the later call.
 */
package velrato.android.activity_core.domain

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import stubs.backend.WorkoutsStub
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.injection.ActivityCoreComponent
import velrato.android.coaching.domain.model.client.CoachClient
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.timestamptracker.CoachClientSyncTimestampTracker
import velrato.android.networking.startStubBackend

@RunWith(RobolectricTestRunner::class)
class WorkoutsSyncTest {

    /**
     * Built with each test instance, and JUnit makes a new instance for every test method, so each
     * test talks to its own stub; stop() shuts it down afterwards.
     */
    private val backend: StubBackend = startStubBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun `the plan API reads every page, and a put plan is listed until deleted`() = runBlocking {
        val repository = ActivityCoreComponent.planDefinitionApiRepository()

        // getPlatform has to gather every page: the stub holds PLATFORM_PLANS platform plans and
        // serves them over exactly two GET requests.
        assertEquals(WorkoutsStub.PLATFORM_PLANS, repository.getPlatform(StubBackend.CLUB_ID).size)
        assertEquals(2, backend.requests.count { it.startsWith("GET /v0/plan/platform") })

        val put = repository.putPlan(PlanDefinition(name = "Morning run", dayActivities = listOf(listOf(Activity(13, 1)))))
        // The plan_id the server assigns is the only key used afterwards to find the new plan
        // among the user's own plans and to delete it.
        val planId = ((put as ApiResult.Success).data.body()!!.result.plan_id)
        assertTrue(repository.getMine(StubBackend.CLUB_ID).any { it.remoteId == planId && it.name == "Morning run" })

        // After a successful delete, getMine must no longer list that remoteId, so the listing is
        // read fresh from the server each time.
        assertTrue(repository.deletePlan(planId) is ApiResult.Success)
        assertTrue(repository.getMine(StubBackend.CLUB_ID).none { it.remoteId == planId })
    }

    @Test
    fun `a plan made here is sent with its activities, a deleted one is removed, and a server change comes back`() = runBlocking {
        val sync = ActivityCoreComponent.sendPlanAndActivitiesSyncTask()
        // The first send mirrors the stub's own plans onto the device, which gives the local row
        // for OWN_PLAN_ID + 1 that the next lines delete.
        sync.send()
        val removed = PlanDefinitionRepository().getByRemoteId(WorkoutsStub.OWN_PLAN_ID + 1)!!
        // The plan is deleted only in the local store, so the next send has to carry the deletion
        // up to the server.
        PlanDefinitionDataMapper().delete(removed)
        // The insert must fill in localId on this same object, since made.localId is used below
        // both to link the activities and to read the row back.
        val made = PlanDefinition(name = "Made here").also { InsertPlanDefinitions(listOf(it)).execute() }
        // Two activities on day indexes 0 and 1 are expected to reach the server as two act_days
        // entries.
        InsertActivities(listOf(Activity(11, 1, planDefinitionLocalId = made.localId, dayIndex = 0), Activity(14, 1, planDefinitionLocalId = made.localId, dayIndex = 1))).execute()

        sync.send()

        // After the upload the local row holds the remoteId the server gave it, which is how the
        // plan is then found on the stub.
        val sent = PlanDefinitionRepository().getById(made.localId!!)!!
        val onServer = backend.workouts.ownPlan(sent.remoteId!!)!!
        assertEquals("Made here", onServer["name"])
        assertEquals(2, (onServer["act_days"] as List<*>).size)
        assertTrue(WorkoutsStub.OWN_PLAN_ID + 1 !in backend.workouts.ownPlanIds())

        // The change is made on the server side only, so the third send has to pull it down,
        // overwriting the name and bringing in the plan's activities.
        backend.workouts.changeOwnPlan(WorkoutsStub.OWN_PLAN_ID, "Full body advanced")
        sync.send()

        assertEquals("Full body advanced", PlanDefinitionRepository().getByRemoteId(WorkoutsStub.OWN_PLAN_ID)!!.name)
        // The count of 3 comes from the stub's stored activities for OWN_PLAN_ID, as they are
        // written back to the device.
        assertEquals(3, ActivityRepository().findActivitiesByPlanId(PlanDefinitionRepository().getByRemoteId(WorkoutsStub.OWN_PLAN_ID)!!.localId!!).size)
    }

    @Test
    fun `a coach client's plan instances come in and a deleted one goes`() = runBlocking {
        // The coach client uses the stub's own user and member ids, so the stub serves that
        // client's plan instances.
        val client = CoachClient(userId = StubBackend.USER_ID.toLong(), memberId = StubBackend.MEMBER_ID)
        val api = ActivityCoreComponent.planInstanceApiRepository()
        // The instance is put straight through the API rather than through a sync, so only the
        // pull below can bring it onto the device.
        val put = api.putPlanInstance(PlanInstance(WorkoutsStub.OWN_PLAN_ID, Timestamp.fromSeconds(1736294400), Timestamp.fromSeconds(1736899200)), StubBackend.CLUB_ID)
        val newId = (put as ApiResult.Success).data.body()!!.result.plan_instance_id

        ActivityCoreComponent.coachClientPlanInstanceSync(client).getRemoteChanges(0)

        // The pull has stored the newly created instance under its server id.
        assertTrue(newId in storedRemoteIds())
        assertTrue(api.deletePlanInstance(PlanInstance(WorkoutsStub.OWN_PLAN_ID, Timestamp.now(), Timestamp.now(), remoteId = newId)) is ApiResult.Success)

        // The second pull has to notice that the server no longer has newId and remove the local
        // row.
        ActivityCoreComponent.coachClientPlanInstanceSync(client).getRemoteChanges(0)

        assertTrue(newId !in storedRemoteIds())
        // Exactly one instance from the stub's own data is left once the deleted one is gone.
        assertEquals(1, storedRemoteIds().size)
    }

    @Test
    fun `a coach client's club activity definitions are stored and the client's sync time advances`() = runBlocking {
        // The user id 42 is also the key under which the tracker's timestamp is read below.
        val client = CoachClient(userId = 42, memberId = StubBackend.MEMBER_ID)

        ActivityCoreComponent.coachClientActivityDefinitionSyncTask(client).getRemoteChanges(0)

        // The ids are read with raw SQL and no ORDER BY, so the expected list also fixes the order
        // in which the rows come back.
        val ids = VelratoAppBase.getInstance().database.readableDatabase
            .rawQuery("SELECT ${ActivityDefinitionTable.ID} FROM ${ActivityDefinitionTable.TABLE}", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getInt(0) else null }.toList() }
        assertEquals(listOf(21, 22), ids)
        // A time above zero for this client and option shows that the sync recorded when it last
        // ran.
        assertTrue(CoachClientSyncTimestampTracker.getTimestamp(CoachClientSyncTimestampTracker.Options.ACTIVITY_DEFINITION_CLUB, 42).getMillis() > 0)
    }

    /**
     * Reads the plan_inst_id column of every stored plan instance. generateSequence stops at the
     * first null, which comes once moveToNext fails, and use closes the cursor.
     */
    private fun storedRemoteIds() = VelratoAppBase.getInstance().database.readableDatabase
        .rawQuery("SELECT plan_inst_id FROM plan_instance", null)
        .use { c -> generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList() }
}
