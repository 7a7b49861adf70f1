/*
 * Robolectric tests that save a training session in the local store, open the training summary
 * screen for its guid and check the lines of text it shows. JUnit builds a fresh instance per
 * test, so the field initializer gives each test its own stub backend and test WorkManager, which
 * tearDown stops after closing the screen. Every test must call open(), since tearDown uses the
 * screen it stores. Static texts are read once open() has idled the main looper. Texts that depend
 * on the backend's answer are polled with awaitText.
 */
package velrato.android.virtuagym.presentation

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import androidx.work.testing.WorkManagerTestInitHelper
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import androidx.core.view.children
import stubs.backend.StubBackend
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.trainingsessions.db.TrainingSessionDataMapper
import velrato.android.activity_core.trainingsessions.db.TrainingSessionMapper
import velrato.android.activity_core.trainingsessions.domain.GpsCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.HeartRateCardioSessionInteractor
import velrato.android.activity_core.trainingsessions.domain.TrainingSessionInteractor
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.worker.SyncWorkerManager
import velrato.android.features.heartrate.domain.MaxHeartRateManager
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.networking.startStubBackend
import velrato.android.launcher.idleScreens
import velrato.android.features.ui.activity.R
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateGraphView
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateLineGraph
import velrato.android.virtuagym.presentation.screen.training.summary.view.TrainingSummaryActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrainingSummaryTest {

    /**
     * WorkManager's test setup is chained onto the backend start so it is in place before any test
     * body runs, including the sync started in the GPS test.
     */
    private val backend: StubBackend = startStubBackend().also { WorkManagerTestInitHelper.initializeTestWorkManager(VelratoAppBase.getInstance()) }
    private lateinit var screen: ActivityController<TrainingSummaryActivity>
    private val user = UserDetails()
    /**
     * Twenty minutes back is 20 * 60_000 = 1,200,000 ms. The 41 heart-rate samples 30 s apart span
     * exactly that, ending at about now.
     */
    private val start = Timestamp.fromMillis(System.currentTimeMillis() - 20 * 60_000)

    @After
    fun tearDown() {
        // Runs the rest of the lifecycle in order and lets pending screen work finish before the
        // backend goes away.
        screen.pause().stop().destroy()
        idleScreens()
        backend.stop()
    }

    private fun open(guid: String): TrainingSummaryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), TrainingSummaryActivity::class.java)
            .putExtra(TrainingSummaryActivity.EXTRA_TRAINING_SESSION_GUID, guid)
        screen = Robolectric.buildActivity(TrainingSummaryActivity::class.java, intent).setup()
        // Advances the main looper's clock three times by one second, so posts delayed by up to 3
        // s run before any text is read.
        repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) }
        idleScreens()
        return screen.get()
    }

    /**
     * Flattens the view tree depth-first into lines. Each TextView, buttons included since they
     * extend it, adds its text split at newlines, so a multi-line field is matched line by line.
     * Views that are neither a group nor a TextView add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        is TextView -> view.text.toString().split("\n")
        else -> emptyList()
    }

    /** Waits for the server's answer (on the stub's thread) to reach the screen. */
    private fun awaitText(summary: TrainingSummaryActivity, text: String) {
        // Up to 50 tries 100 ms apart, about 5 s of real time, because the answer is produced off
        // the main looper. idleScreens then runs whatever it posted.
        repeat(50) {
            if (text in texts(summary.binding.root)) return
            Thread.sleep(100)
            idleScreens()
        }
        assertTrue(texts(summary.binding.root).toString(), text in texts(summary.binding.root))
    }

    /**
     * 41 samples, all at 150 bpm, at 0, 30, …, 1,200 s after start.
     */
    private fun heartRates() = (0..40).map { HeartRate(150, Timestamp.fromMillis(start.millis + it * 30_000L)) }

    /** A run of 2.1 km north, 10 m every 3 s, climbing 1 m every 100 m. */
    private fun runPath() = (0..210).map { GpsPoint(52.0 + it * 10 / 111_195.0, 4.0, 10.0 + it / 10, start.millis + it * 3_000L) }

    @Test
    fun `a GPS run shows its figures, heart-rate graph (its zone info on a tap), pace splits and fitpoints estimate, then the synced fitpoints`() = runBlocking {
        val running = ActivityDefinition(9, Type.CARDIO, 9f, true, gpsTrackableType = ActivityDefinition.GpsTrackableType.RUNNING.value)
        InsertActivityDefinitionsListTransaction(listOf(running), false).execute()
        val activity = Activity(9, user.userId.toLong(), timestamp = start, done = true, kcal = 250,
            duration = velrato.android.common.domain.conversion.Duration(630, java.util.concurrent.TimeUnit.SECONDS),
            distance = Distance(2.1f, DistanceUnit.KM))
        InsertActivities(listOf(activity)).execute()
        // Built from the stored activity, the start, the samples and the path, then cast because
        // the test needs its guid and fitpoints.
        val session = TrainingSessionInteractor.saveAsTrainingSession(
            user.userId, listOf(activity), start, heartRates(), MaxHeartRateManager(user), HeartRateCardioSessionInteractor(),
            GpsCardioSessionInteractor(), gpsPath = runPath()
        ) as TrainingSession

        val summary = open(session.guid)

        val shown = texts(summary.binding.root)
        // Each figure traces back to the inputs: 250 kcal from the activity, 2.1 km shown as 2.10,
        // an average of 150 from identical samples, and 21 m from the path's altitude steps.
        assertTrue(shown.toString(), shown.containsAll(listOf("250 kcal", "Distance: 2.10 km", "Calories: 250", "Avg. heart rate: 150", "Elevation gain: 21 m")))
        assertTrue(shown.toString(), shown.any { it.startsWith("Avg. pace:") && it.endsWith("min/km") })
        assertTrue(shown.toString(), shown.containsAll(listOf("Split 1: 04:59", "Split 2: 04:59")))
        assertTrue(summary.binding.mapCheckbox.isChecked)
        // Before any sync the screen shows the session's own fitpoints value, labelled as an
        // estimate.
        assertTrue(shown.toString(), shown.contains("${session.fitpoints} fitpoints (estimate, waiting for the sync)"))
        val graph = summary.binding.summary.children.filterIsInstance<HeartRateGraphView>().single()
        // Every plotted point of the line graph is 150, since every sample is.
        assertEquals(setOf(150f), graph.findViewById<HeartRateLineGraph>(R.id.heart_rate_graph)!!.data!!.dataSet.entries.map { it.y }.toSet())
        assertTrue(texts(graph).toString(), texts(graph).containsAll(listOf("150 bpm", "100%")))
        // A tap on the graph opens a dialog, and its texts are read from the latest dialog's
        // window.
        graph.performClick()
        assertTrue("133 – 151 bpm" in texts(ShadowDialog.getLatestDialog().window!!.decorView))

        // Starts the fitpoints sync for training sessions. The value from the stub, 200, reaches
        // the screen off the main looper, hence awaitText.
        SyncWorkerManager(VelratoAppBase.getInstance()).startWork(SyncWorkerManager.SyncWorkerType.FITPOINTS_TRAINING_SESSIONS)
        awaitText(summary, "200 fitpoints")
    }

    @Test
    fun `a session without heart rate shows the Fitzone promotion and no graph`() = runBlocking {
        val saved = TrainingSessionInteractor.saveAsTrainingSession(
            user.userId, listOf(Activity(9, user.userId.toLong(), timestamp = start, done = true)), start, emptyList(),
            MaxHeartRateManager(user), HeartRateCardioSessionInteractor(), GpsCardioSessionInteractor()
        ) as TrainingSession

        val shown = texts(open(saved.guid).binding.root)

        // Compared against the string resource, so the check follows the text the app actually
        // loads.
        assertTrue(shown.toString(), RuntimeEnvironment.getApplication().getString(R.string.fitzone_promotion_description) in shown)
        // No line ending in bpm means neither a graph label nor an average heart rate is shown.
        assertFalse(shown.toString(), shown.any { it.endsWith("bpm") })
    }

    @Test
    fun `a session without stored fitpoints gets them from the server`() = runBlocking {
        val saved = TrainingSessionInteractor.saveAsTrainingSession(
            user.userId, listOf(Activity(9, user.userId.toLong(), timestamp = start, done = true)), start, heartRates(),
            MaxHeartRateManager(user), HeartRateCardioSessionInteractor(), GpsCardioSessionInteractor()
        ) as TrainingSession
        // The put body of a locally saved session supplies dates and heart rates for a
        // server-shaped model under the stub's SESSION_GUID, with several fields left null.
        val body = TrainingSessionMapper.toPutRequestBody(saved)
        val fromServer = TrainingSessionMapper.fromJsonModels(listOf(velrato.android.common.domain.api.trainingsession.jsonmodel.TrainingSessionJsonModel(
            stubs.backend.FitpointsStub.SESSION_GUID, user.userId, body.performDate, body.heartRates, null, body.timestampCreated, body.timestampStarted,
            body.timestampUpdated, null, body.timestampCompleted, emptyList(), null, null, null
        ))).single()
        // Stored as if it came from the server. Opening that guid must then get the fitpoints from
        // the backend, which answers 120.
        TrainingSessionDataMapper.save(fromServer)

        val summary = open(stubs.backend.FitpointsStub.SESSION_GUID)

        awaitText(summary, "120 fitpoints")
    }
}
