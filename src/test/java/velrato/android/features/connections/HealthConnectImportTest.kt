package velrato.android.features.connections

import androidx.health.connect.client.HealthConnectClient
import androidx.health.connect.client.permission.HealthPermission
import androidx.health.connect.client.records.DistanceRecord
import androidx.health.connect.client.records.ExerciseSessionRecord
import androidx.health.connect.client.records.HeartRateRecord
import androidx.health.connect.client.records.Record
import androidx.health.connect.client.records.StepsRecord
import androidx.health.connect.client.records.TotalCaloriesBurnedRecord
import androidx.health.connect.client.units.Energy
import androidx.health.connect.client.units.Length
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityInteractor
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectActivityMapper
import velrato.android.features.connections.domain.model.healthconnect.HealthConnectPermissionInteractor
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import java.time.Instant
import kotlin.reflect.KClass

@RunWith(RobolectricTestRunner::class)
class HealthConnectImportTest {

    private val context = VelratoAppBase.getInstance()
    private val client = HealthConnectClient.getOrCreate(context)
    private val user = UserDetails()
    /** Yesterday at noon: every record lies in the past and in the sync window, whatever the time of the run. */
    private val noon = Timestamp.today().plusDays(-1).withTime(12, 0, 0)
    private val interactor = HealthConnectActivityInteractor().apply {
        vgHealthConnectClient = VgHealthConnectClient(context)
        healthConnect = HealthConnect(VelratoAppBase.prefs, ResourceRetriever(context))
        healthConnectActivityMapper = HealthConnectActivityMapper(user)
        activityDataMapper = ActivityDataMapper()
        userDetails = user
        activityRepository = ActivityRepository()
        activityFactory = ActivityFactory()
        healthConnectPermissionInteractor = HealthConnectPermissionInteractor(vgHealthConnectClient)
        heartRateCardioSessionInteractor = HeartRateCardioSessionInteractor()
        gpsCardioSessionInteractor = GpsCardioSessionInteractor()
    }

    private fun at(minutes: Long, seconds: Long = 0): Instant = Instant.ofEpochMilli(noon.millis + minutes * 60_000 + seconds * 1000)

    private fun heartRate(fromSeconds: Long, samples: Int) = HeartRateRecord(
        at(0, fromSeconds), at(0, fromSeconds + samples * 60L),
        (0 until samples).map { HeartRateRecord.Sample(at(it.toLong(), fromSeconds), 150) }
    )

    private fun imported() = runBlocking {
        interactor.updateActivities(noon.plusDays(-1).millis)
        ActivityRepository().getHealthConnectActivitiesForDay(user.userId.toLong(), noon)
    }

    @Before
    fun setUp() = runBlocking {
        val types: List<KClass<out Record>> =
            listOf(ExerciseSessionRecord::class, StepsRecord::class, HeartRateRecord::class, TotalCaloriesBurnedRecord::class, DistanceRecord::class)
        client.grantedPermissions += types.map { HealthPermission.getReadPermission(it) }
        HealthConnect(VelratoAppBase.prefs, ResourceRetriever(context)).setConnected(true)
        client.insertRecords(listOf(
            ExerciseSessionRecord(at(0), at(30), ExerciseSessionRecord.EXERCISE_TYPE_RUNNING),
            TotalCaloriesBurnedRecord(at(0), at(30), Energy.kilocalories(310.0)),
            DistanceRecord(at(1), at(30), Length.meters(5200.0)),
            StepsRecord(at(-300), at(-240), 3000),
            StepsRecord(at(-120), at(-60), 4000),
        ))
    }

    @Test
    fun `exercises and steps come back as activities, a heart rate recording over an exercise as its training session`() = runBlocking {
        client.insertRecords(listOf(heartRate(-10, 20), heartRate(40 * 60, 9)))

        val activities = imported()

        val run = activities.single { it.activityDefinitionId == 1 }
        assertEquals(310, run.kcal)
        assertEquals(5.2f, run.distance.value, 0.001f)
        assertEquals(1800, run.duration.inSeconds())
        assertEquals(7000, activities.single { it.activityDefinitionId == ActivityFactory.STEPS_ACTIVITY_DEFINITION_ID }.steps)
        val session = TrainingSessionRepository.findByActivityIds(listOf(run.id!!)).single()
        assertEquals(150, HeartRateJsonParser().parse(session.heartRate, session.timestampStarted).first().bpm)
        assertTrue(session.fitpoints!! > 0)
    }

    @Test
    fun `records beyond the limits are left out, a heart rate recording more than 15 s off an exercise makes no session`() = runBlocking {
        client.insertRecords(listOf(
            ExerciseSessionRecord(at(60), at(90), ExerciseSessionRecord.EXERCISE_TYPE_BIKING),
            DistanceRecord(at(61), at(90), Length.meters(130_000.0)),
            ExerciseSessionRecord(at(120), at(150), ExerciseSessionRecord.EXERCISE_TYPE_WALKING),
            TotalCaloriesBurnedRecord(at(120), at(150), Energy.kilocalories(10_000.0)),
            heartRate(-20, 20),
        ))

        val activities = imported()

        assertEquals(listOf(1, ActivityFactory.STEPS_ACTIVITY_DEFINITION_ID), activities.map { it.activityDefinitionId }.sorted())
        assertTrue(TrainingSessionRepository.findByActivityIds(activities.mapNotNull { it.id }).isEmpty())
    }
}
