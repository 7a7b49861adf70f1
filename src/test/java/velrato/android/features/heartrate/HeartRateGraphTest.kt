/*
 * Robolectric tests for HeartRateGraphView, hosted in a plain AppCompatActivity with the user's
 * maximum heart rate set to 200. Each test feeds one sample per minute from a fixed start. It then
 * reads back the line chart's entries, the zone limit labels, the average and highest values, and
 * each zone's percentage label.
 */
package velrato.android.features.heartrate

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.ui.activity.R
import velrato.android.launcher.idleScreens
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateGraphView
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateLineGraph

@RunWith(RobolectricTestRunner::class)
class HeartRateGraphTest {

    private lateinit var controller: ActivityController<AppCompatActivity>

    @Before
    fun setUp() {
        // A maximum of 200 is what the zone labels 200, 150 and 100 below are expected to follow
        // from.
        VelratoAppBase.getInstance().sharedPreferences.edit().putInt(UserDetails.KEY_MAX_HEART_RATE, 200).apply()
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // Takes the activity through the rest of its lifecycle so the next test starts fresh.
        controller.pause().stop().destroy()
    }

    private fun graphOf(vararg bpms: Int): HeartRateGraphView {
        val start = Timestamp.fromMillis(1_700_000_000_000)
        val graph = HeartRateGraphView(controller.get(), null)
        controller.get().setContentView(graph)
        // Samples are 60 000 ms apart, starting at the fixed timestamp.
        graph.setupGraph(bpms.mapIndexed { i, bpm -> HeartRate(bpm, Timestamp.fromMillis(start.getMillis() + i * 60_000L)) })
        idleScreens()
        return graph
    }

    private fun HeartRateGraphView.line() = findViewById<HeartRateLineGraph>(R.id.heart_rate_graph)!!

    @Test
    fun drawsTheSessionsCurveWithItsAverageAndHighestHeartRate() {
        val graph = graphOf(120, 150, 181)

        val entries = graph.line().data!!.dataSet.entries
        // X is milliseconds since the first sample, so 0, 60 000 and 120 000.
        assertEquals(listOf(0f to 120f, 60_000f to 150f, 120_000f to 181f), entries.map { it.x to it.y })
        assertEquals(listOf("200", "150", "100"), graph.texts(R.id.zone_max_value, R.id.zone_threshold_value, R.id.zone_min_value))
        // Average: (120 + 150 + 181) / 3 = 150.33, shown as "150 bpm".
        assertEquals(listOf("150 bpm", "181 bpm"), graph.texts(R.id.average_heart_rate_value, R.id.max_heart_rate_value))
        // One sample in each of three zones gives 1/3 each, shown as "33%"; empty zones show an
        // empty label.
        assertEquals(listOf("", "", "33%", "33%", "", "33%"), graph.zoneTexts())
    }

    @Test
    fun givesEachZoneItsRoundedShareOfTheMeasuredValues() {
        val graph = graphOf(90, 110, 130, 150, 150, 170, 190, 195)

        // Eight samples. A single sample is 12.5 %, rounded to "13%", and the two 150s and the
        // pair 190 and 195 are 25 % each. Each zone is rounded on its own, so the labels sum to
        // 102 %.
        assertEquals(listOf("13%", "13%", "13%", "25%", "13%", "25%"), graph.zoneTexts())
    }

    private fun HeartRateGraphView.texts(vararg ids: Int) = ids.map { findViewById<TextView>(it)!!.text.toString() }

    /**
     * Zone labels in order from rest to max.
     */
    private fun HeartRateGraphView.zoneTexts() = texts(
        R.id.rest_zone_percentage, R.id.easy_zone_percentage, R.id.light_zone_percentage,
        R.id.moderate_zone_percentage, R.id.high_zone_percentage, R.id.max_zone_percentage,
    )
}
