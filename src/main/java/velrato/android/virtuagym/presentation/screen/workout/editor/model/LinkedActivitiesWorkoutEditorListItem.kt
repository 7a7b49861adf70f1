package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.ui.activity.presentation.widget.activity.listitem.linked.LinkedActivitiesListItem

/** Linked activities of the day being edited, selected together. */
class LinkedActivitiesWorkoutEditorListItem(
    activities: List<WorkoutEditorActivityItem>,
    val isChecked: Boolean = false,
) : LinkedActivitiesListItem<WorkoutEditorActivityItem>(activities)
