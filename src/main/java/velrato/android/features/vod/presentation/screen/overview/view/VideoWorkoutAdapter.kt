/*
 * Feeds VideoWorkoutListItem rows to a RecyclerView through ListAdapter. Each row is built in code
 * as a vertical LinearLayout of two texts, which VideoWorkoutViewHolder fills and makes clickable.
 * SameWorkout tells the list differ which items are the same workout and when a row must be
 * rebound.
 */
package velrato.android.features.vod.presentation.screen.overview.view

import android.util.TypedValue
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem

/** The rows of video workouts; [size] sets the title's text size. */
class VideoWorkoutAdapter(
    private val size: Size,
    private val listener: VideoWorkoutViewHolder.Listener,
) : ListAdapter<VideoWorkoutListItem, VideoWorkoutViewHolder>(SameWorkout) {

    /**
     * SMALL gives a 14sp title and DEFAULT a 16sp one; only the first text gets this size.
     */
    enum class Size(val titleSp: Float) { SMALL(14f), DEFAULT(16f) }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoWorkoutViewHolder {
        val row = LinearLayout(parent.context).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The title must be child 0 and the details child 1, because
            // VideoWorkoutViewHolder.bind reads them by index.
            addView(TextView(parent.context).apply { setTextSize(TypedValue.COMPLEX_UNIT_SP, size.titleSp) })
            addView(TextView(parent.context))
        }
        return VideoWorkoutViewHolder(row, listener)
    }

    override fun onBindViewHolder(holder: VideoWorkoutViewHolder, position: Int) = holder.bind(getItem(position))

    private object SameWorkout : DiffUtil.ItemCallback<VideoWorkoutListItem>() {
        // The same id means the same workout, and full data class equality decides whether its row
        // is rebound, e.g. a changed title with the same id updates that row in place.
        override fun areItemsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: VideoWorkoutListItem, newItem: VideoWorkoutListItem) = oldItem == newItem
    }
}
