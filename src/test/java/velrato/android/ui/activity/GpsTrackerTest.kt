/*
 * Drives GpsTrackerActivity for a running definition under Robolectric, from the permission
 * overlay to a tracked run. The test grants fine location, enables the GPS provider and feeds
 * three simulated fixes 600 m apart. It then checks the view model's path and state, and the texts
 * on screen. It recreates the activity and checks that the run survives. tearDown ends the
 * activity's lifecycle after each test.
 */
package velrato.android.ui.activity

import android.Manifest
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.launcher.click
import velrato.android.launcher.idleScreens
import velrato.android.launcher.texts
import velrato.android.ui.activity.presentation.screen.training.gpstracking.view.GpsTrackerActivity

@RunWith(RobolectricTestRunner::class)
class GpsTrackerTest {

    /**
     * Assigned in the test and ended in tearDown.
     */
    private lateinit var screen: ActivityController<GpsTrackerActivity>

    @After
    fun tearDown() {
        screen.pause().stop().destroy()
        // Lets anything the destroyed screen posted finish before the next test.
        idleScreens()
    }

    /**
     * Builds a GPS fix straight north of 52°N 4°E: 111,195 m per degree of latitude turns metres
     * into degrees, and the same seconds feed both the wall clock and the elapsed-realtime clock.
     */
    private fun fix(metresNorth: Double, seconds: Long) = Location(LocationManager.GPS_PROVIDER).apply {
        latitude = 52.0 + metresNorth / 111_195.0
        longitude = 4.0
        time = seconds * 1000
        elapsedRealtimeNanos = seconds * 1_000_000_000L
    }

    @Test
    fun `without location the overlay asks for it, with it the run's time, distance, laps and pace show`() {
        val running = ActivityDefinition(9, Type.CARDIO, 9f, true, gpsTrackableType = ActivityDefinition.GpsTrackableType.RUNNING.value)
        val intent = Intent(RuntimeEnvironment.getApplication(), GpsTrackerActivity::class.java)
            .putExtra(GpsTrackerActivity.EXTRA_ACTIVITY_DEFINITION, running)
        screen = Robolectric.buildActivity(GpsTrackerActivity::class.java, intent).setup()
        val activity = screen.get()
        idleScreens()
        assertTrue(activity.texts().containsAll(listOf("Location access needed", "Allow location")))

        activity.click("Allow location")
        // Tapping the overlay button asks for fine location.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).lastRequestedPermission.requestedPermissions[0])
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locationManager = shadowOf(activity.getSystemService(LocationManager::class.java))
        locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Pausing and resuming lets the screen run again, now with the permission granted and the
        // provider enabled.
        screen.pause().resume()
        // Fixes at 0, 600 and 1200 m, 150 s apart, give a total of 1.2 km.
        listOf(0.0 to 0L, 600.0 to 150L, 1200.0 to 300L).forEach { (metres, seconds) -> locationManager.simulateLocation(fix(metres, seconds)) }
        // Three one-second idles let the elapsed timer reach at least 3 s.
        repeat(3) { shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)) }
        idleScreens()

        val texts = activity.texts()
        assertFalse(texts.contains("Allow location"))
        val state = activity.viewModel.currentState
        assertEquals(3, activity.viewModel.path.size)
        assertTrue(state.elapsedTime >= 3)
        assertEquals(1, state.laps)
        assertEquals(1.2f, state.distance!!.value, 0.01f)
        // Elapsed time shows as minutes and seconds, so 3 s reads "00:03".
        assertTrue(texts.toString(), texts.containsAll(listOf("%02d:%02d".format(state.elapsedTime / 60, state.elapsedTime % 60), "1", "Laps", "Distance (km)", "Pace (km)")))

        // A rotation keeps the running workout.
        screen.recreate()
        idleScreens()
        assertEquals(3, screen.get().viewModel.path.size)
        assertEquals(1.2f, screen.get().viewModel.currentState.distance!!.value, 0.01f)
    }
}
