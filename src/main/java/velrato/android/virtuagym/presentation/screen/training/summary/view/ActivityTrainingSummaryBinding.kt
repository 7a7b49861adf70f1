/*
 * Builds the training summary's views in code: a scroll view holding a vertical column with the
 * map checkbox, the path text and the summary card, from top to bottom.
 */
package velrato.android.virtuagym.presentation.screen.training.summary.view

import android.content.Context
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import velrato.android.common.R

/** The training summary's views: the map switch and its path, over the summary card. */
class ActivityTrainingSummaryBinding private constructor(
    val root: ScrollView,
    val mapCheckbox: CheckBox,
    val map: TextView,
    val summary: TrainingSummaryView,
) {
    companion object {
        fun inflate(context: Context): ActivityTrainingSummaryBinding {
            val column = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
            val binding = ActivityTrainingSummaryBinding(
                ScrollView(context).apply { addView(column) },
                CheckBox(context).apply { setText(R.string.training_summary_background_map) },
                TextView(context),
                TrainingSummaryView(context),
            )
            // The column is the scroll view's only child, so all three views go into it, in this
            // order.
            listOf(binding.mapCheckbox, binding.map, binding.summary).forEach { column.addView(it) }
            return binding
        }
    }
}
