/*
 * Lays out the training summary card in code as a vertical column: calories, fitpoints, the figure
 * list, the heart-rate graph, the muscle groups and the path text. The activity writes calories
 * and fitpoints directly, and the other parts are filled through the setters here. The path text
 * is built in two steps: showPath replaces it with the splits, then setPathStats appends to it.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import velrato.android.common.R
import velrato.android.common.data.unit.PaceSplit
import velrato.android.common.data.unit.Speed
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.widget.bottomsheet.CustomBottomSheetDialog
import velrato.android.features.heartrate.domain.model.HeartRate
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPathPoint
import velrato.android.ui.activity.domain.model.trainingsummary.TrainingSummaryItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView
import velrato.android.ui.activity.presentation.widget.heartrategraph.HeartRateGraphView
import java.util.concurrent.TimeUnit

/**
 * The summary card: calories, fitpoints, the figures, the heart-rate graph (a tap opens the zone info), the muscle groups
 * and the path's splits; the Fitzone promotion for a session without heart rate.
 */
class TrainingSummaryView(context: Context) : LinearLayout(context) {

    val calories = TextView(context)
    val fitpoints = TextView(context)
    private val items = TextView(context)
    private val heartRate = HeartRateGraphView(context, null).apply {
        // Each tap builds and shows a new bottom sheet with the heart-rate zone info.
        setOnClickListener {
            CustomBottomSheetDialog(context, R.style.Velrato_StatsPerformance_BottomSheet).apply { setContentView(HeartRateZoneInfoBottomSheetContent(context)) }.show()
        }
    }
    private val muscleGroups = MuscleGroupsView(context)
    private val path = TextView(context)

    init {
        orientation = VERTICAL
        // Children are added in this order, which is their order on screen.
        listOf(calories, fitpoints, items, heartRate, muscleGroups, path).forEach { addView(it) }
    }

    fun startCalorieAnimation() {
        // Fades the calories to full opacity over 1000 ms.
        calories.animate().alpha(1f).setDuration(1000).start()
    }

    fun showPromotion() {
        // Inflates the promotion layout and attaches it to this column, after the existing
        // children.
        inflate(context, R.layout.bottom_sheet_fitzone_promotion, this)
    }

    fun showFitpointsLoading() {
        fitpoints.text = context.getString(R.string.training_summary_fitpoints_loading)
    }

    fun showFitpointsError() {
        fitpoints.text = context.getString(R.string.training_summary_fitpoints_error)
    }

    fun hideMuscleGroups() {
        muscleGroups.visibility = GONE
    }

    fun setMuscleGroups(groups: List<MuscleGroupsView.MuscleGroupItem>) = muscleGroups.setSelectedMuscleGroups(groups)

    /** One line a figure; [setAsPace] when the speed figure is a pace. */
    fun setSummaryItems(summaryItems: List<TrainingSummaryItem>, setAsPace: Boolean) {
        // Each item becomes one line, title with a colon, then value, then units. A null value or
        // unit is dropped along with its space; for example, Distance, 5.2 and km give "Distance:
        // 5.2 km".
        items.text = summaryItems.joinToString("\n") { listOfNotNull(it.title + ":", it.value, it.units).joinToString(" ") }
    }

    fun setHeartRates(heartRates: List<HeartRate>) {
        // An empty list leaves the graph as it was.
        if (heartRates.isNotEmpty()) heartRate.setupGraph(heartRates)
    }

    fun showPath(paceSplits: List<PaceSplit>) {
        val formatter = DurationFormatter()
        // Splits are numbered from 1, and their durations are read as seconds. This text replaces
        // anything the path view held before.
        path.text = paceSplits.mapIndexed { index, split ->
            context.getString(R.string.training_summary_split, index + 1, formatter.formatDuration(Duration(split.duration.toLong(), TimeUnit.SECONDS)))
        }.joinToString("\n")
    }

    fun setPathStats(gpsPathPoints: List<GpsPathPoint>, average: Speed, pace: Boolean, elevationText: String) {
        // Appends to the path text, so it must run after showPath; a later showPath drops these
        // lines.
        path.append("\n" + context.getString(R.string.training_summary_path, gpsPathPoints.size) + "\n" + elevationText)
    }
}
