package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/** Lists the muscle groups a training worked, the longest worked first. */
class MuscleGroupsView(context: Context) : AppCompatTextView(context) {

    /** An activity's muscle groups (resource ids of their names) and how long it worked them. */
    class MuscleGroupItem(val primaryMuscleGroups: List<Int>, val secondaryMuscleGroups: List<Int>, val durationSeconds: Long)

    fun setItems(items: List<MuscleGroupItem>) {
        text = items.sortedByDescending { it.durationSeconds }.flatMap { it.primaryMuscleGroups + it.secondaryMuscleGroups }
            .distinct().joinToString(", ") { context.getString(it) }
    }
}
