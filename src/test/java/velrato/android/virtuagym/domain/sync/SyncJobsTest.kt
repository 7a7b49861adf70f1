/*
 * Runs sync workers and sync interactors against a stub backend. It covers sending a training
 * session and bringing back its fitpoints, and what the challenge worker sends. It also covers
 * fetching notifications, and choosing which food plans count as unsynced. Workers are run
 * directly through SyncWorkerManager.startWork, which returns the worker's Result to the test.
 */
package velrato.android.virtuagym.domain.sync

import android.content.ContentValues
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.plandefinition.operation.InsertPlanDefinitions
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.foodplan.FoodPlanTable
import velrato.android.common.domain.model.foodplan.FoodPlanMapper
import velrato.android.common.domain.sync.task.foodplan.FoodPlanSyncInteractor
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.common.extensions.mapToList
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.networking.startStubBackend
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.NotificationTable

@RunWith(RobolectricTestRunner::class)
class SyncJobsTest {

    /**
     * Each test instance starts its own backend and sets up WorkManager for tests.
     */
    private val backend: StubBackend = startStubBackend().also { WorkManagerTestInitHelper.initializeTestWorkManager(VelratoAppBase.getInstance()) }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun `a session saved on the device reaches the server and the fitpoints worker brings its fitpoints back`() = runBlocking {
        // The session starts 40 minutes ago.
        val start = Timestamp.fromMillis(System.currentTimeMillis() - 40 * 60_000)
        // 61 samples at 30 s span 30 minutes, the last ten minutes ago.
        val heartRates = (0..60).map { HeartRate(140, Timestamp.fromMillis(start.millis + it * 30_000L)) }
        val userDetails = UserDetails()
        val saved = TrainingSessionInteractor.saveAsTrainingSession(
            userDetails.userId, listOf(Activity(1, userDetails.userId.toLong(), timestamp = start)), start, heartRates,
            MaxHeartRateManager(userDetails), HeartRateCardioSessionInteractor(), GpsCardioSessionInteractor()
        ) as TrainingSession

        val result = SyncWorkerManager(VelratoAppBase.getInstance())
            .startWork(SyncWorkerManager.SyncWorkerType.FITPOINTS_TRAINING_SESSIONS)

        assertTrue(result.toString(), result is androidx.work.ListenableWorker.Result.Success)
        // The session goes to the server under its guid.
        assertTrue(backend.requests.any { it.startsWith("PUT /v0/training_session/${saved.guid}") })
        val synced = TrainingSessionRepository.getByGuid(saved.guid, false)!!
        // 40 minutes of heart rate (the last sample carried to now): 10 a minute on the server
        assertEquals(400, synced.fitpoints)
        // After the worker, the session has no pending fitpoints or changes.
        assertFalse(synced.dirtyFitpoints || synced.hasChanges)
        // Runs what the sync posted to the main looper before the test ends.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @Test
    fun `the challenge worker syncs the body metrics every time and sends the plans only when an activity is dirty`() = runBlocking {
        val manager = SyncWorkerManager(VelratoAppBase.getInstance())
        manager.startWork(SyncWorkerManager.SyncWorkerType.FITNESS_CHALLENGE_UPDATE)
        assertTrue(backend.requests.any { it.startsWith("GET /v1/body-metrics") })
        // Without a dirty activity, no plan is sent.
        assertTrue(backend.requests.none { it.startsWith("PUT /v0/plan") })

        val made = PlanDefinition(name = "Made here").also { InsertPlanDefinitions(listOf(it)).execute() }
        // An activity of the plan made here, on its first day, which the next run treats as dirty.
        InsertActivities(listOf(Activity(11, 1, planDefinitionLocalId = made.localId, dayIndex = 0))).execute()
        val result = manager.startWork(SyncWorkerManager.SyncWorkerType.FITNESS_CHALLENGE_UPDATE)

        assertTrue(result.toString(), result is androidx.work.ListenableWorker.Result.Success)
        assertTrue(backend.requests.any { it.startsWith("PUT /v0/plan") })
    }

    @Test
    fun `notifications are fetched since the last sync, deleted ones left out, the first sync marking them synced`() = runBlocking {
        val sync = Injector.getAppComponent().notificationsSync()

        // Fetches every change since timestamp 0.
        sync.getRemoteChanges(0)

        val stored = SelectDatabaseOperation(SqlQueryBuilder().selectAllFrom(NotificationTable.TABLE).orderByAsc(NotificationTable.ID).build())
            .execute().mapToList(NotificationDataMapper())
        // Ids 2 and 3 are what remain once deleted notifications are left out.
        assertEquals(listOf(2L, 3L), stored.map { it.id })
        // After this first sync, each stored notification is both synced and dirty.
        assertTrue(stored.all { it.isSynced && it.isDirty })
        assertTrue(sync.syncInteractor.getLastSyncTimestamp(null) > 0)
    }

    @Test
    fun `unsynced food plans are the new and the changed ones, oldest change first`() = runBlocking {
        val db = VelratoAppBase.getInstance().database.writableDatabase
        // Writes rows directly, so each row's remote id, dirty flag and timestamp are set exactly.
        fun insert(name: String, remoteId: Long?, dirty: Int, timestamp: Long) = db.insert(FoodPlanTable.TABLE, null, ContentValues().apply {
            put(FoodPlanTable.NAME, name); put(FoodPlanTable.REMOTE_ID, remoteId); put(FoodPlanTable.DIRTY, dirty); put(FoodPlanTable.TIMESTAMP, timestamp)
        })
        // New rows have no remote id; this one is not dirty and has timestamp 30.
        insert("new", null, 0, 30)
        insert("changed", 5, 1, 10)
        // Has a remote id and is not dirty, so it stays out despite the oldest timestamp.
        insert("synced", 6, 0, 5)

        val unsynced = FoodPlanSyncInteractor().apply { mapper = FoodPlanMapper() }.findUnsynced()

        // The changed row (timestamp 10) comes before the new one (timestamp 30).
        assertEquals(listOf("changed", "new"), unsynced.map { it.name })
    }
}
