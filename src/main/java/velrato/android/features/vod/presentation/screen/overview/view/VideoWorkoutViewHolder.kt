/*
 * Fills a row built by VideoWorkoutAdapter with a workout's title and details, and reports clicks
 * on the whole row to the listener.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem

/** A video workout's row: its title and, below, its length and trainer. */
class VideoWorkoutViewHolder(private val row: LinearLayout, private val listener: Listener) : RecyclerView.ViewHolder(row) {

    interface Listener {
        fun onWorkoutClicked(itemWorkout: VideoWorkoutListItem)
    }

    /**
     * Child 0 gets the title and child 1 the details, e.g. 30 minutes gives "30 min · " followed
     * by the trainer.
     */
    fun bind(item: VideoWorkoutListItem) {
        (row.getChildAt(0) as TextView).text = item.title
        (row.getChildAt(1) as TextView).text = "${item.durationMinutes} min · ${item.trainer}"
        // The listener is reset on each bind, so a recycled row reports the item it shows now.
        row.setOnClickListener { listener.onWorkoutClicked(item) }
    }
}
