/*
 * Shows a heart rate session as an animated line chart, with a breakdown of its readings over
 * heart rate zones. After injection in init, a caller passes the session to setupGraph, which
 * sorts the readings and sets maxHeartRate to the higher of the user's maximum and the session
 * peak. It then calls setHeartRateZones, which derives minHeartRate, resizes the rest zone bar and
 * fills the zone labels and percentages. Both bounds are therefore set before setupGraph uses them
 * for the chart's Y axis. The chart then gets entries timed from the first reading, axis margins
 * and the 75% zone threshold, and the text fields show the average and the peak.
 */
package velrato.android.ui.activity.presentation.widget.heartrategraph

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.widget.graph.GraphEntry
import velrato.android.common.presentation.widget.picker.Increment
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.features.ui.activity.R
import velrato.android.features.ui.activity.databinding.ViewHeartRateGraphBinding
import velrato.android.common.injection.CommonInjector
import velrato.android.features.heartrate.injection.HeartRateViewComponent
import javax.inject.Inject
import kotlin.LazyThreadSafetyMode
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Displays a graph of the available HeartRate data, together with the distribution of the values
 * over the heart rate zones.
 */
class HeartRateGraphView(
    context: Context,
    attrs: AttributeSet?,
) : ConstraintLayout(context, attrs) {

    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        // The layout is inflated and attached to this view on first access, which happens inside
        // setupGraph.
        ViewHeartRateGraphBinding.inflate(LayoutInflater.from(getContext()), this, true)
    }

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var primaryColor: PrimaryColor

    /**
     * Upper bound for the zones and the chart, written by setupGraph before setHeartRateZones
     * reads it.
     */
    private var maxHeartRate: Int = 0
    /**
     * Lower chart bound, written by setHeartRateZones and read afterwards for the Y axis minimum.
     */
    private var minHeartRate: Int = 0

    // Height of the rest bar as inflated, before any session changes it
    private val defaultRestZoneBarHeight by lazy(LazyThreadSafetyMode.NONE) {
        // Read once, on first access in setHeartRateZones before that method changes the height,
        // so later sessions can restore the inflated value.
        binding.restZoneBar.layoutParams.height
    }

    init {
        // Fills userDetails and primaryColor, which setupGraph relies on.
        CommonInjector.getComponentProvider().getViewComponent(HeartRateViewComponent::class, this).inject(this)
    }

    fun setupGraph(heartRateSession: List<HeartRate>) {
        // Graph entries of the measured heart rates over time
        val graphEntries = heartRateSession.map { heartRate ->
            GraphEntry(heartRate.bpm, heartRate.timestamp)
        }

        // Sorted heart rate values, used for the average, the highest value and the zones
        val heartRateValues = heartRateSession.map { it.bpm }.sorted()
        // The integer conversion truncates, so readings 100 and 101 average 100.5 and show as 100.
        val averageHeartRate = heartRateValues.average().toInt()
        val maxGraphHeartRate = heartRateValues.last()

        // Choose between the user's maxHeartRate and max graph value
        maxHeartRate = max(userDetails.getMaxHeartRate(), maxGraphHeartRate)
        // Must follow the maxHeartRate assignment, since the zones, their labels and minHeartRate
        // derive from it; a user maximum of 190 and a session peak of 180 give 190.
        setHeartRateZones(heartRateValues)

        // Style graph line and paint it in the primary color
        val primaryColor = primaryColor.getColor()
        binding.heartRateGraph.run {
            animateX(GRAPH_DRAW_ANIMATION_MILLIS)
            setLineColor(primaryColor)
            setFillColor(primaryColor)
            setPointColor(primaryColor)

            setPinchZoom(false)
            setTouchEnabled(false)
        }

        val graph = binding.heartRateGraph
        val entries = graphEntries.toList()
        if (entries.isEmpty()) {
            graph.clear()
        } else {
            val dataSet = graph.dataSet
            dataSet.clear()

            // Entries are placed relative to the time of the first entry
            val timeStart = entries[0].timestamp.getMillis()
            for (entry in entries) {
                // Readings at 10:00:00 and 10:10:00 become x values 0 and 600000 milliseconds.
                val time = entry.timestamp.getMillis() - timeStart
                dataSet.addEntry(Entry(time.toFloat(), entry.value.toFloat()))
            }

            dataSet.calcMinMax()
            graph.data = LineData(dataSet)

            // With a single entry xMax is 0, so the X axis spans -1 to 1.
            if (entries.size == 1) {
                // Set X axis margin so point is not cut
                graph.xAxis.axisMinimum = dataSet.xMax - 1
                graph.xAxis.axisMaximum = dataSet.xMax + 1
            } else {
                // Show graph margin instead of drawing straight line
                val margin = dataSet.xMax / 100f * 3f
                // Adds 3% of the time span on each side, so an xMax of 600000 gives a margin of
                // 18000.
                graph.xAxis.axisMinimum = -margin
                graph.xAxis.axisMaximum = dataSet.xMax + margin
            }

            // Set Y axis margin so big / small values can be seen completely.
            graph.axisRight.axisMinimum = minHeartRate - 1f
            graph.axisRight.axisMaximum = maxHeartRate.toFloat() + 1f
            // Y axis steps of one bpm.
            graph.axisRight.granularity = Increment.fromValue(1f).value

            // Zone threshold at 75% of the max heart rate
            graph.zoneThreshold = maxHeartRate.toFloat() * 0.75f
            // Resets any zoom or drag so the new axis limits show in full.
            graph.fitScreen()
        }

        // Show average and highest HeartRate values
        binding.averageHeartRateValue.text = resources.getString(R.string.heart_rate_bpm_value, averageHeartRate)
        binding.averageHeartRateLabel.text = resources.getString(R.string.activity_heart_rate_label)
        binding.maxHeartRateValue.text = resources.getString(R.string.heart_rate_bpm_value, maxGraphHeartRate)
        binding.maxHeartRateLabel.text = resources.getString(R.string.activity_heart_rate_maximum_heart_rate_label)
    }

    private fun setHeartRateZones(heartRateValues: List<Int>) {
        // Half the maximum, 95 for a maximum of 190; readings below it stretch the rest bar.
        val restingBaseRate = (maxHeartRate * 0.5).roundToInt()
        // The lower bound is capped at the resting base, so it stays 95 even when the lowest
        // reading is 110.
        val uncapedMinRate = min(restingBaseRate, heartRateValues.min())
        minHeartRate = uncapedMinRate
        val percentageRestingRate = maxHeartRate * 0.5
        val restZoneBarHeight = defaultRestZoneBarHeight
        if (uncapedMinRate < restingBaseRate) {
            val extraOffsetPercentage = percentageRestingRate - uncapedMinRate
            // The bar gets spacing_nano for each tenth of the maximum that the lowest reading
            // falls below half; a maximum of 190 and a lowest reading of 80 give spacing_nano
            // times 15 divided by 19.
            val extraOffset = (resources.getDimension(R.dimen.spacing_nano) * extraOffsetPercentage) / (maxHeartRate * 0.1)
            with(binding.restZoneBar.layoutParams as ConstraintLayout.LayoutParams) {
                height = extraOffset.toInt()
            }
        } else {
            // Restores the inflated height when no reading falls below the resting base, undoing a
            // stretch from an earlier session.
            binding.restZoneBar.layoutParams.height = restZoneBarHeight
        }

        // Label for the 75% threshold, matching the line the chart draws at zoneThreshold.
        val easyBaseRate = (maxHeartRate * 0.75).roundToInt()
        binding.zoneMinValue.text = minHeartRate.toString()
        binding.zoneThresholdValue.text = easyBaseRate.toString()
        binding.zoneMaxValue.text = maxHeartRate.toString()

        // Percentage of readings per zone, rounded separately for each zone so the totals can
        // differ from 100; 3 of 8 readings give 37.5, shown as 38.
        val heartRateZonesPercentage = heartRateValues
            .groupingBy { value ->
                HeartRateZone.fromHeartRate(value, maxHeartRate)
            }
            .eachCount()
            .mapValues { (_, zoneHits) ->
                val singleHitPercentage = 100f / heartRateValues.size
                val zonePercentage = singleHitPercentage * zoneHits
                zonePercentage.roundToInt()
            }

        val showZonePercentage: (HeartRateZone) -> String? = { zone ->
            // Zones without any values show no percentage
            heartRateZonesPercentage[zone]?.let { zonePercentage ->
                "$zonePercentage%"
            }
        }

        // Zones missing from the map get null text.
        binding.restZonePercentage.text = showZonePercentage(HeartRateZone.REST)
        binding.easyZonePercentage.text = showZonePercentage(HeartRateZone.EASY)
        binding.lightZonePercentage.text = showZonePercentage(HeartRateZone.LIGHT)
        binding.moderateZonePercentage.text = showZonePercentage(HeartRateZone.MODERATE)
        binding.highZonePercentage.text = showZonePercentage(HeartRateZone.HIGH)
        binding.maxZonePercentage.text = showZonePercentage(HeartRateZone.MAX)
    }

    companion object {
        private const val GRAPH_DRAW_ANIMATION_MILLIS = 2500
    }
}
