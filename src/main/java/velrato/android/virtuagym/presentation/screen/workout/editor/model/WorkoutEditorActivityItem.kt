package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkableActivityListItem

/** An activity of the day being edited; [isChecked] while selected for linking or deleting. */
data class WorkoutEditorActivityItem(
    val activity: Activity,
    override val name: String,
    override val coverImage: String,
    override val subTitle: String?,
    val tag: String?,
    val isChecked: Boolean = false,
    override val isLinkedToNext: Boolean = false,
) : LinkableActivityListItem() {
    override fun getTagName() = tag

    fun withChecked(checked: Boolean) = copy(isChecked = checked)
}
