/*
 * Saves made-up workouts through TrainingSessionInteractor.saveAsTrainingSession and checks
 * several results: what gets stored, how the heart rate series is extended or cut off, how the
 * user's maximum heart rate changes, and whether the server JSON mapping round-trips. The helpers
 * build three inputs: a start half an hour ago, 40 heart-rate samples and 61 GPS fixes measured
 * from that start. save() inserts the shared activity once and passes all of these to the
 * interactor, with fresh heart-rate and GPS interactors and a MaxHeartRateManager on the shared
 * UserDetails. The results are read back through TrainingSessionRepository, HeartRateJsonParser
 * and TrainingSessionMapper.
 */
package velrato.android.activity_core.trainingsessions

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activityheartratesession.HeartRateJsonParser
import velrato.android.activity_core.trainingsessions.db.TrainingSessionCleanTask
import velrato.android.activity_core.trainingsessions.db.TrainingSessionMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionRepository
import velrato.android.activity_core.trainingsessions.db.TrainingSessionSyncInteractor
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint

@RunWith(RobolectricTestRunner::class)
class TrainingSessionTest {

    /**
     * This one instance is handed to MaxHeartRateManager, so the tests can read back the maximum
     * heart rate that saving writes.
     */
    private val userDetails = UserDetails()
    /**
     * The start lies 30 minutes back and the last sample falls at 39 × 30 s = 19.5 minutes, which
     * leaves about ten minutes that the no-pause case fills up to now.
     */
    private val start = Timestamp.fromMillis(System.currentTimeMillis() - 30 * 60_000)

    /** 20 minutes at [bpm], a sample every 30 s from the start. */
    private fun heartRates(bpm: Int = 150) = (0 until 40).map { HeartRate(bpm, Timestamp.fromMillis(start.millis + it * 30_000L)) }

    /** A run north, 10 m every 10 s; the first fix comes before the start. */
    private fun path() = (-1 until 60).map { GpsPoint(52.0 + it * 0.00009, 4.0, 5.0 + it, start.millis + it * 10_000L, accuracy = 3.0) }

    /**
     * The id stays null until the first save inserts the activity.
     */
    private val activity = Activity(1, 7L, timestamp = start)

    /**
     * Inserts the activity only while its id is null, so a second save in the same test reuses the
     * stored row. The cast turns any result other than a TrainingSession into a failure.
     */
    private suspend fun save(pauses: List<TrainingSessionPauseTimeFrame>? = null, heartRate: List<HeartRate> = heartRates()) =
        TrainingSessionInteractor.saveAsTrainingSession(
            userDetails.userId, listOf(activity.also { if (it.id == null) InsertActivities(listOf(it)).execute() }), start, heartRate,
            MaxHeartRateManager(userDetails), HeartRateCardioSessionInteractor(), GpsCardioSessionInteractor(),
            gpsPath = path(), pauses = pauses
        ) as TrainingSession

    @Test
    fun `a recorded session is stored with its heart rate, GPS track, fitpoints and pauses`() = runBlocking {
        // The pause runs from 120 to 180, given in the same units in which it is stored as JSON
        // below.
        val guid = save(listOf(TrainingSessionPauseTimeFrame(120, 180))).guid

        val stored = TrainingSessionRepository.getByGuid(guid, true)!!
        // With a pause present, exactly the 40 recorded samples are kept and no extra one is
        // added.
        assertEquals(40, HeartRateJsonParser().parse(stored.heartRate, stored.timestampStarted).size)
        // The fix at index -1 has altitude 4.0 and the fix at the start has 5.0, so this shows
        // that the start point is the fix at the start, not the earlier one.
        assertTrue(stored.gpsStartPoint!!.contains("\"alt\":5.0"))
        // Of the 61 fixes made, 60 end up in the relative path sent to the server.
        assertEquals(60, TrainingSessionMapper.toPutRequestBody(stored).gpsRelativePath!!.size)
        assertEquals("[{\"start\":120,\"end\":180}]", stored.pauses)
        // Saving computes fitpoints and raises both dirty flags, which marks the session for
        // upload.
        assertTrue(stored.fitpoints!! > 0 && stored.dirtyFitpoints && stored.hasChanges)
        assertEquals(listOf(activity.id), stored.activities!!.map { it.id })
        assertEquals(listOf(activity.id), TrainingSessionMapper.toPutRequestBody(stored).activities)
    }

    @Test
    fun `without pauses the last heart rate is carried to now, with pauses the recording ends at its last sample`() = runBlocking {
        val lastSample = heartRates().last().timestamp.seconds
        val withoutPauses = HeartRateJsonParser().parse(save().heartRate, start)
        val withPauses = HeartRateJsonParser().parse(save(listOf(TrainingSessionPauseTimeFrame(60, 90))).heartRate, start)

        // The 41st entry is the extra sample that carries the last value up to now.
        assertEquals(41, withoutPauses.size)
        // One second of slack allows for the clock moving on between the save and this check.
        assertTrue(withoutPauses.last().timestamp.seconds >= Timestamp.now().seconds - 1)
        // With pauses, no sample is added, so the series ends at the last recorded sample.
        assertEquals(lastSample, withPauses.last().timestamp.seconds)
    }

    @Test
    fun `a higher recorded heart rate raises the user's maximum, a stored maximum below the setting takes the estimate`() = runBlocking {
        val prefs = VelratoAppBase.getInstance().sharedPreferences
        // commit() writes at once, so the save below reads a stored maximum of 170, and the birth
        // date gives the estimate something to work from.
        prefs.edit().putInt(UserDetails.KEY_MAX_HEART_RATE, 170).putString(UserDetails.KEY_BIRTH_DATE, "1996-01-01").commit()
        save(heartRate = heartRates(182))
        // A recording at 182 beats the stored 170, so it becomes the new maximum.
        assertEquals(182, userDetails.maxHeartRate)

        // The birth date from above is still stored; now the stored maximum of 170 lies below the
        // setting of 190.
        prefs.edit().putInt(UserDetails.KEY_MAX_HEART_RATE, 170).putInt(UserDetails.KEY_HEART_RATE_MAX_SETTING, 190).commit()
        save(heartRate = heartRates(160))
        // A recording at 160 raises nothing, and because the stored maximum is below the setting,
        // the maximum is reset to the estimate from the birth date.
        assertEquals(UserDetails.estimateMaxHeartRate(userDetails), userDetails.maxHeartRate)
    }

    @Test
    fun `a session from the server maps back to the same upload, and the clean task empties the table`() = runBlocking {
        val saved = save()
        val body = TrainingSessionMapper.toPutRequestBody(saved)
        // Rebuilds the server's JSON model from the upload body and the saved userId; the one
        // field passed as null is not compared below.
        val json = velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel(
            body.guid, saved.userId, body.performDate, body.heartRates, body.timestampHeartRateStarted, body.timestampCreated,
            body.timestampStarted, body.timestampUpdated, null, body.timestampCompleted, body.activities, body.gpsStartPoint,
            body.gpsRelativePath, body.pauses
        )
        // Maps the JSON back to a session and then to an upload again; heart rates, path and
        // activities must survive both steps unchanged.
        val again = TrainingSessionMapper.toPutRequestBody(TrainingSessionMapper.fromJsonModels(listOf(json)).single())
        assertEquals(body.heartRates, again.heartRates)
        assertEquals(body.gpsRelativePath, again.gpsRelativePath)
        assertEquals(body.activities, again.activities)

        // Setting the last sync time first shows that clean() also resets it to 0, on top of
        // removing the stored sessions.
        TrainingSessionSyncInteractor.setLastSyncTimestamp(99, null)
        TrainingSessionCleanTask.clean()
        assertNull(TrainingSessionRepository.getByGuid(saved.guid, false))
        assertEquals(0, TrainingSessionSyncInteractor.getLastSyncTimestamp(null))
    }
}
