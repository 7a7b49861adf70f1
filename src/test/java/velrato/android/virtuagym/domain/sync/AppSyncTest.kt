/*
 * Tests what the app's start-up sync does for a signed-in user, and a two-way sync of plan
 * instances. Each test gets its own stub backend, started when the class is instantiated and
 * stopped afterwards. The first test seeds a local schedule and a connected Health Connect stub,
 * then listens on SyncBus. It runs app.onCreate, waits for the sync job, and checks the pushed,
 * pulled and imported data. The second test syncs twice, changing and deleting rows in between.
 */
package velrato.android.virtuagym.domain.sync

import android.content.ContentValues
import androidx.work.testing.WorkManagerTestInitHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import stubs.backend.WorkoutsStub
import stubs.device.HealthConnectOnDevice
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.db.planinstance.operation.InsertPlanInstances
import velrato.android.activity_core.domain.db.planinstance.operation.UpdatePlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.injection.ActivityCoreComponent
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.SyncBus
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.launcher.HealthConnectConnected
import velrato.android.networking.startStubBackend

@RunWith(RobolectricTestRunner::class)
class AppSyncTest {

    /**
     * JUnit makes a new instance for each test, so each test starts a new backend.
     */
    private val backend: StubBackend = startStubBackend()
    private val app = VelratoAppBase.getInstance()

    @After
    fun tearDown() = backend.stop()

    /** (plan id, remote id, end date, dirty) of each stored plan instance. */
    private fun instances() = app.database.readableDatabase.rawQuery("SELECT plan_id, plan_inst_id, end_date, dirty FROM plan_instance ORDER BY plan_id", null)
        .use { c -> generateSequence { if (c.moveToNext()) listOf(c.getLong(0), c.getLong(1), c.getLong(2), c.getLong(3)) else null }.toList() }

    /**
     * A week of plan OWN_PLAN_ID + 1, from today to six days on, made only on the device.
     */
    private suspend fun scheduleHere() = InsertPlanInstances(listOf(PlanInstance(WorkoutsStub.OWN_PLAN_ID + 1, Timestamp.today(), Timestamp.today().plusDays(6)))).execute()

    @Test
    fun `a signed-in user's start sends the schedule made here, brings the backend's and the definitions, imports Health Connect, then tells the screens`() = runBlocking {
        scheduleHere()
        VgHealthConnectClient.onHost = HealthConnectOnDevice()
        HealthConnectConnected().run()
        val events = mutableListOf<String>()
        // The Unconfined scope delivers bus events straight into the list; it is cancelled at the
        // end.
        val screen = CoroutineScope(Dispatchers.Unconfined).also { SyncBus().subscribe(SyncBus.SYNC_FINISHED, it) { event -> events += event } }
        // WorkManager is set up for tests before onCreate runs.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)

        app.onCreate()
        // Waits for the whole start-up sync before any assertion.
        app.sync!!.join()

        assertTrue(backend.requests.any { it.startsWith("PUT /v0/plan_instance?") })
        val (backends, mine) = instances()
        assertEquals(listOf(WorkoutsStub.OWN_PLAN_ID, 0L), listOf(backends[0], backends[3]))
        // After the sync neither row is dirty, and the row made here has received a remote id.
        assertEquals(listOf(WorkoutsStub.OWN_PLAN_ID + 1, 0L), listOf(mine[0], mine[3]))
        assertTrue(mine[1] > 0)
        assertTrue(ActivityDefinitionRepository().findAll().map { it.name }.containsAll(listOf("Dumbbell press", "Rowing")))
        // The imported Health Connect activities of yesterday, read at noon.
        val yesterday = ActivityRepository().getHealthConnectActivitiesForDay(UserDetails().userId.toLong(), Timestamp.today().plusDays(-1).withTime(12, 0, 0))
        assertEquals(310, yesterday.single { it.activityDefinitionId == 1 }.kcal)
        assertTrue(SyncBus.SYNC_FINISHED in events)
        screen.cancel()
    }

    @Test
    fun `a schedule changed here is sent, one deleted here is deleted on the backend and here`() = runBlocking {
        scheduleHere()
        // The first sync gives the local row a remote id, so both rows can be addressed by remote
        // id.
        ActivityCoreComponent.planInstanceSync().sync()
        val (seeded, mine) = instances().map { it[1] }
        // Marks the row dirty and writes the given columns, picking the row by its remote id.
        fun change(remoteId: Long, vararg values: Pair<String, Long>) = runBlocking {
            UpdatePlanInstance(ContentValues().apply { put("dirty", 1); values.forEach { (k, v) -> put(k, v) } }, "plan_inst_id = ?", arrayOf("$remoteId")).execute()
        }
        change(seeded, "end_date" to 1767225600L)
        change(mine, "deleted" to 1L)

        ActivityCoreComponent.planInstanceSync().sync()

        assertTrue(backend.requests.any { it.startsWith("PUT /v0/plan_instance/$seeded?") })
        assertTrue(backend.requests.any { it.startsWith("DELETE /v0/plan_instance/$mine?") })
        // Only the seeded row remains, with its new end date and no longer dirty; the deleted one
        // is gone here as well.
        assertEquals(listOf(listOf(WorkoutsStub.OWN_PLAN_ID, seeded, 1767225600L, 0L)), instances())
    }
}
