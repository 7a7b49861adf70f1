package velrato.android.virtuagym.presentation.screen.workout.editor.view

import velrato.android.common.presentation.adapter.ListItem

/** A day button of the editor: [dayIndex] from 0, [isSelected] for the day being edited. */
data class WorkoutEditorDayListItem(val dayIndex: Int, val name: String, val isSelected: Boolean) : ListItem
