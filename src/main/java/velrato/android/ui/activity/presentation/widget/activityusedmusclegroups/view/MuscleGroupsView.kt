package velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.features.ui.activity.R

/** Lists the muscle groups activities worked (id n is the muscle_groups array's n-th name), the longest worked first. */
class MuscleGroupsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /** An activity's muscle group ids and how long it worked them. */
    class MuscleGroupItem(val primaryMuscleGroups: List<Int>, val secondaryMuscleGroups: List<Int>, val durationSeconds: Long)

    fun reset() {
        text = ""
    }

    fun setSelectedMuscleGroups(items: List<MuscleGroupItem>) {
        val names = resources.getStringArray(R.array.muscle_groups)
        text = items.sortedByDescending { it.durationSeconds }.flatMap { it.primaryMuscleGroups + it.secondaryMuscleGroups }
            .distinct().mapNotNull { names.getOrNull(it - 1) }.joinToString(", ")
    }
}
