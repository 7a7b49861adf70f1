/*
 * Runs the app's Health Connect import against an on-device stub. setUp installs the stub as
 * VgHealthConnectClient.onHost and marks Health Connect connected. Each test inserts extra
 * records, and imported runs updateActivities from a day before noon and then reads that day's
 * imported activities from ActivityRepository. The interactor comes from the app's injector, so
 * the import is wired as the sync wires it. The assertions cover mapping exercises and steps to
 * activities, attaching heart rate as a training session, dropping out-of-limit records, and
 * disconnecting without permission.
 */
package velrato.android.features.connections

import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.records.metadata.Metadata
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.virtuagym.data.injection.Injector
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import stubs.device.HealthConnectOnDevice
import java.time.Instant

@RunWith(RobolectricTestRunner::class)
class HealthConnectImportTest {

    private val context = VelratoAppBase.getInstance()
    /** The device's Health Connect, holding yesterday's run at noon and steps (stubs/device). */
    private val client = HealthConnectOnDevice()
    /**
     * Supplies the current user's id for reading back stored activities.
     */
    private val user = UserDetails()
    /** Yesterday at noon: every record lies in the past and in the sync window, whatever the time of the run. */
    private val noon = Timestamp.today().plusDays(-1).withTime(12, 0, 0)
    /** Built by the composition root, as the app's sync gets it. */
    private val interactor = Injector.getAppComponent().healthConnectActivityInteractor()

    /**
     * An instant offset from noon; offsets may be negative, as in at(0, -10), which is 10 s before
     * noon.
     */
    private fun at(minutes: Long, seconds: Long = 0): Instant = Instant.ofEpochMilli(noon.millis + minutes * 60_000 + seconds * 1000)

    /**
     * One 150 bpm sample per minute from fromSeconds, ending samples minutes later; heartRate(-10,
     * 20) runs from 10 s before noon to 1190 s after it.
     */
    private fun heartRate(fromSeconds: Long, samples: Int) = HeartRateRecord(
        at(0, fromSeconds), null, at(0, fromSeconds + samples * 60L), null,
        (0 until samples).map { HeartRateRecord.Sample(at(it.toLong(), fromSeconds), 150) }, Metadata.manualEntry()
    )

    private fun imported() = runBlocking {
        // Syncs from noon of the day before, so every record around noon falls inside the window.
        interactor.updateActivities(noon.plusDays(-1).millis)
        ActivityRepository().getHealthConnectActivitiesForDay(user.userId.toLong(), noon)
    }

    @Before
    fun setUp() {
        VgHealthConnectClient.onHost = client
        // Marked connected in every test, because the permission test expects the import to turn
        // this off.
        HealthConnect(VelratoAppBase.prefs, ResourceRetriever(context)).setConnected(true)
    }

    @Test
    fun `exercises and steps come back as activities, a heart rate recording over an exercise as its training session`() = runBlocking {
        // The first recording starts 10 s before the run, within 15 s, so it becomes the run's
        // session. The second starts 40 minutes in, after the 1800-second run, and the assertions
        // show only one session.
        client.insertRecords(listOf(heartRate(-10, 20), heartRate(40 * 60, 9)))

        val activities = imported()

        // The stub's run is imported with activityDefinitionId 1.
        val run = activities.single { it.activityDefinitionId == 1 }
        assertEquals(310, run.kcal)
        assertEquals(5.2f, run.distance.value, 0.001f)
        assertEquals(1800, run.duration.inSeconds())
        assertEquals(7000, activities.single { it.activityDefinitionId == ActivityFactory.STEPS_ACTIVITY_DEFINITION_ID }.steps)
        val session = TrainingSessionRepository.findByActivityIds(listOf(run.id!!)).single()
        // The session's first parsed sample comes from the 150 bpm recording.
        assertEquals(150, HeartRateJsonParser().parse(session.heartRate, session.timestampStarted).first().bpm)
        assertTrue(session.fitpoints!! > 0)
    }

    @Test
    fun `records beyond the limits are left out, a heart rate recording more than 15 s off an exercise makes no session`() = runBlocking {
        // A 30-minute ride with 130 km of distance and a 30-minute walk with 10 000 kcal are both
        // left out, leaving only the run and the steps. The heart rate recording starts 20 s
        // before the run, beyond 15 s, so it makes no session.
        client.insertRecords(listOf(
            ExerciseSessionRecord(at(60), null, at(90), null, Metadata.manualEntry(), ExerciseSessionRecord.EXERCISE_TYPE_BIKING),
            DistanceRecord(at(61), null, at(90), null, Length.meters(130_000.0), Metadata.manualEntry()),
            ExerciseSessionRecord(at(120), null, at(150), null, Metadata.manualEntry(), ExerciseSessionRecord.EXERCISE_TYPE_WALKING),
            TotalCaloriesBurnedRecord(at(120), null, at(150), null, Energy.kilocalories(10_000.0), Metadata.manualEntry()),
            heartRate(-20, 20),
        ))

        val activities = imported()

        assertEquals(listOf(1, ActivityFactory.STEPS_ACTIVITY_DEFINITION_ID), activities.map { it.activityDefinitionId }.sorted())
        assertTrue(TrainingSessionRepository.findByActivityIds(activities.mapNotNull { it.id }).isEmpty())
    }

    @Test
    fun `without the read permission nothing is imported and Health Connect is disconnected`() = runBlocking {
        // With permissions revoked, the import stores nothing and marks Health Connect
        // disconnected.
        client.revokeAllPermissions()

        assertTrue(imported().isEmpty())
        assertFalse(HealthConnect(VelratoAppBase.prefs, ResourceRetriever(context)).isConnected())
    }
}
