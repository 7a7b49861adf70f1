/*
 * Drives the body composition screen against the stub backend, once with a pro account and once
 * with a non-pro account. launch writes the pro flag to the preferences before it builds the
 * Activity, so the screen reads it as it starts. Each test waits on awaitScreen until the loaded
 * data appears, then switches tabs or the time frame by tapping texts or selecting a spinner item.
 * It reads the shown texts back from the window's views and Compose nodes. tearDown destroys the
 * Activity through the saved controller.
 */
package velrato.android.features.progress

import android.widget.Spinner
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import stubs.backend.StubBackend
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.R
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity
import velrato.android.launcher.awaitScreen
import velrato.android.launcher.idleScreens
import velrato.android.launcher.shownTexts
import velrato.android.launcher.tapText
import velrato.android.networking.startStubBackend

@RunWith(RobolectricTestRunner::class)
class BodyMetricCompositionTest {

    private lateinit var backend: StubBackend
    /**
     * This is nullable so that tearDown does nothing if a test failed before launching.
     */
    private var controller: ActivityController<BodyMetricCompositionActivity>? = null

    @Before
    fun setUp() {
        backend = startStubBackend()
    }

    /** Ends the screen, so that no frame stays asked for when the next test starts with the same Choreographer. */
    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
        idleScreens()
        backend.stop()
    }

    private fun launch(pro: Boolean): BodyMetricCompositionActivity {
        // The flag must be stored before setup, because the screen takes it into account when it
        // first loads.
        VelratoAppBase.getInstance().sharedPreferences.edit().putBoolean(UserDetails.KEY_IS_PRO, pro).apply()
        controller = Robolectric.buildActivity(BodyMetricCompositionActivity::class.java).setup()
        return controller!!.get()
    }

    private fun BodyMetricCompositionActivity.texts() = shownTexts(window.decorView)

    @Test
    fun showsEachComponentsTotalAndBodyPartCards() {
        val activity = launch(pro = true)
        // The bone metrics arriving marks the end of the first load; tapping before that point
        // would act on an empty screen.
        awaitScreen { activity.viewModel.currentState.boneMetrics.isNotEmpty() }

        // Each tap switches the shown component, and the test then waits for a value that only
        // that component shows.
        tapText(activity.window.decorView, "Fat")
        awaitScreen { "18.5" in activity.texts() }
        val fat = activity.texts()
        assertTrue(fat.containsAll(listOf("AVERAGE", "18.5", " kg", "VISCERAL", "8", "RIGHT ARM", "1.2", "LEFT LEG", "3.0", "CHEST", "9.9")))

        tapText(activity.window.decorView, "Water")
        awaitScreen { "46.8" in activity.texts() }
        val water = activity.texts()
        assertTrue(water.containsAll(listOf("TOTAL", "46.8", "ICW", "29.0", "ECW", "17.8", " l")))
        // The water view has no body-part cards, so a part label seen on the fat view must be
        // gone.
        assertFalse("CHEST" in water)
    }

    @Test
    fun hidesTheScaleMetricsFromAccountsWithoutPro() {
        val activity = launch(pro = false)
        awaitScreen { activity.viewModel.currentState.boneMetrics.isNotEmpty() }

        tapText(activity.window.decorView, "Bone")
        awaitScreen { "TOTAL" in activity.texts() }
        // A non-pro account still gets the Bone view with its TOTAL label, but the value does not
        // appear.
        assertFalse("3.4" in activity.texts())
    }

    @Test
    fun listsACardPerMetricOfTheTimeFrame() {
        val activity = launch(pro = true)
        val overview = activity.bodyCompositionFragment
        awaitScreen { "Bone mass" in shownTexts(overview.requireView()) }
        val lastMonth = shownTexts(overview.requireView())
        // The default time frame lists weight and composition cards but no body fat card.
        assertEquals(listOf("Last month", "Weight", "82.4 kg", "Body composition", "Fat mass", "18.5 kg"), lastMonth.take(6))
        assertFalse("Body fat" in lastMonth)

        val timeFrames = overview.requireView().requireViewById<Spinner>(R.id.timeframe_spinner)
        // Index 2 of the spinner is "Last 3 months", as the assertion below confirms; it adds a
        // body fat card.
        timeFrames.setSelection(2)
        awaitScreen { "Body fat" in shownTexts(overview.requireView()) }
        assertEquals("Last 3 months", timeFrames.selectedItem)
        // drop(1) skips the first text, which is the time frame's heading, so the comparison
        // starts at the cards.
        assertEquals(listOf("Weight", "82.4 kg", "Body fat", "24.0 %", "Body composition"), shownTexts(overview.requireView()).drop(1).take(5))
    }
}
