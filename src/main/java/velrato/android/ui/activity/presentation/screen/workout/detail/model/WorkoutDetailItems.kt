package velrato.android.ui.activity.presentation.screen.workout.detail.model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem
import velrato.android.ui.activity.presentation.widget.activityusedmusclegroups.view.MuscleGroupsView.MuscleGroupItem

/** The plan's stats (duration, difficulty, people following it) and the muscle groups its activities train. */
data class WorkoutDetailHeaderItem(val statItems: List<StatItem>, val muscleGroups: List<MuscleGroupItem>) : ListItem {
    data class StatItem(@DrawableRes val iconResId: Int, val value: String, @StringRes val labelResId: Int)
}

/** The title of a plan day (1 for the first) with its length and number of activities. */
data class WorkoutDetailDayHeaderItem(val dayNumber: Int, val title: String?, val duration: Duration, val activityCount: Int) : ListItem

/** An activity of a plan day; [exercise] is the stored activity. */
data class WorkoutDetailActivityItem(
    val exercise: Activity,
    val dayNumber: Int,
    override val name: String,
    override val coverImage: String,
    override val subTitle: String?,
    val tag: String?,
    val isCompleted: Boolean = false,
    override val isLinkedToNext: Boolean = false,
) : LinkableActivityListItem() {
    val activityId: Long get() = exercise.id ?: 0L
    val activityDefinitionId: Int get() = exercise.activityDefinitionId

    override fun getTagName() = tag
}
