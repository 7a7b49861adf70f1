/*
 * Builds a collection's view as a vertical list of texts: the collection title, one text per
 * workout and a show-all text, each wired to the listener. A click on the title passes the
 * collection and its position, and a click on a workout passes that workout. Show all calls
 * onApplyCategoryFilter with no arguments.
 */
package velrato.android.features.vod.presentation.widget.videocollection.view

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView
import com.android.video_on_demand.R
import velrato.android.features.vod.presentation.screen.overview.model.VideoWorkoutListItem
import velrato.android.features.vod.presentation.widget.videocollection.model.VideoOnDemandCollectionItem

/** A collection: its title, its first videos, and "Show all", which filters the list by its category. */
class VideoWorkoutCollectionWidget(context: Context) : LinearLayout(context) {

    interface Listener {
        fun onCollectionItemClicked(collectionItem: VideoOnDemandCollectionItem, position: Int)
        fun onCollectionWorkoutClicked(item: VideoWorkoutListItem)
        fun onApplyCategoryFilter()
    }

    init {
        orientation = VERTICAL
    }

    /**
     * Appends to whatever the layout already holds, so a single call gives one title, the workouts
     * in list order and one show-all text.
     */
    fun setup(collection: VideoOnDemandCollectionItem, position: Int, listener: Listener) {
        addView(TextView(context).apply {
            text = collection.title
            setTextAppearance(android.R.style.TextAppearance_Medium)
            // position is passed on as given, so the caller decides what it counts.
            setOnClickListener { listener.onCollectionItemClicked(collection, position) }
        })
        collection.workouts.forEach { workout ->
            addView(TextView(context).apply {
                text = workout.title
                setOnClickListener { listener.onCollectionWorkoutClicked(workout) }
            })
        }
        addView(TextView(context).apply {
            setText(R.string.show_all)
            // The call carries no collection, so the listener must already know which collection
            // it belongs to.
            setOnClickListener { listener.onApplyCategoryFilter() }
        })
    }
}
