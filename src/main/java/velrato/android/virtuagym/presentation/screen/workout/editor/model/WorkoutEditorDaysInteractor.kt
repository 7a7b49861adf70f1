package velrato.android.virtuagym.presentation.screen.workout.editor.model

import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import java.util.Collections
import java.util.IdentityHashMap
import javax.inject.Inject

/**
 * The days of the plan being edited ([plan], the editor's draft) and the rows of the selected day. Activities linked
 * to the next one ([linkedToNext]) are shown as one group; [selector] holds the checked activities.
 */
class WorkoutEditorDaysInteractor @Inject constructor(
    private val activityDefinitionRepository: ActivityDefinitionRepository,
) {
    var plan = PlanDefinition()
    var selectedDay = 0
    var isSwitchModeEnabled = false
    val selector = ActivitySelector()
    val linkedToNext: MutableSet<Activity> = identitySet()
    private var definitions: Map<Int, ActivityDefinition> = emptyMap()

    val days: List<List<Activity>>
        get() = plan.dayActivities

    val dayItems: List<ListItem>
        get() = days.indices.map { WorkoutEditorDayListItem(it, dayName(it), it == selectedDay) }

    fun dayName(day: Int): String = plan.dayNames?.getOrNull(day).orEmpty()

    suspend fun loadDefinitions() {
        definitions = activityDefinitionRepository.findAll().associateBy { it.id }
    }

    fun getActivitiesForDay(day: Int): List<Activity> = days.getOrElse(day) { emptyList() }

    /** The rows of the selected day: a single activity, or a group of activities linked one to the next. */
    fun allActivities(): List<ListItem> {
        val rows = mutableListOf<ListItem>()
        var group = mutableListOf<WorkoutEditorActivityItem>()
        for (activity in getActivitiesForDay(selectedDay)) {
            group += item(activity)
            if (activity !in linkedToNext) {
                rows += if (group.size == 1) group[0] else LinkedActivitiesWorkoutEditorListItem(group, group.all { it.isChecked })
                group = mutableListOf()
            }
        }
        if (group.isNotEmpty()) rows += LinkedActivitiesWorkoutEditorListItem(group, group.all { it.isChecked })
        return rows
    }

    private fun item(activity: Activity): WorkoutEditorActivityItem {
        val definition = definitions[activity.activityDefinitionId]
        return WorkoutEditorActivityItem(
            activity = activity,
            name = definition?.name.orEmpty(),
            coverImage = definition?.image.orEmpty(),
            subTitle = activity.sets.takeIf { it.isNotEmpty() }?.joinToString(" - ") { it.reps.toString() },
            tag = definition?.durationType?.name?.lowercase(),
            isChecked = activity in selector.selected,
            isLinkedToNext = activity in linkedToNext,
        )
    }

    private fun withDays(days: List<List<Activity>>, names: List<String>) {
        days.forEachIndexed { index, activities -> activities.forEach { it.dayIndex = index } }
        plan = plan.copy(dayActivities = days, dayNames = names)
    }

    private fun names() = days.indices.map { dayName(it) }

    fun addDay() {
        withDays(days + listOf(emptyList()), names() + "")
        selectedDay = days.lastIndex
    }

    fun deleteDay(day: Int) {
        linkedToNext.removeAll(identitySet(getActivitiesForDay(day)))
        withDays(days.filterIndexed { index, _ -> index != day }, names().filterIndexed { index, _ -> index != day })
        selectedDay = selectedDay.coerceAtMost(days.lastIndex).coerceAtLeast(0)
    }

    /** A new day after the last one with copies of [day]'s activities (not yet stored: no id). */
    fun duplicateDay(day: Int) {
        withDays(days + listOf(getActivitiesForDay(day).map { it.copy(id = null) }), names() + dayName(day))
        selectedDay = days.lastIndex
    }

    fun renameDay(day: Int, name: String) {
        withDays(days, names().mapIndexed { index, old -> if (index == day) name else old })
    }

    /** The other days than the selected one, in order: the targets a selection can be moved or copied to. */
    fun otherDays(): List<Int> = days.indices.filter { it != selectedDay }

    fun otherDay(position: Int): Int = otherDays()[position]

    /** Moves the checked activities of the selected day to the end of [toDay]. */
    fun moveSelected(toDay: Int) {
        val moved = getActivitiesForDay(selectedDay).filter { it in selector.selected }
        withDays(days.mapIndexed { index, activities ->
            when (index) {
                selectedDay -> activities.filter { it !in selector.selected }
                toDay -> activities + moved
                else -> activities
            }
        }, names())
    }

    /** Copies the checked activities of the selected day to the end of [toDay]. */
    fun duplicateSelected(toDay: Int) {
        val copies = getActivitiesForDay(selectedDay).filter { it in selector.selected }.map { it.copy(id = null) }
        withDays(days.mapIndexed { index, activities -> if (index == toDay) activities + copies else activities }, names())
    }

    /** Moves the row at [from] of the selected day (a group moves whole) to the place of the row at [to]. */
    fun moveRow(from: Int, to: Int) {
        val rows = allActivities().map { row -> if (row is LinkedActivitiesWorkoutEditorListItem) row.activities.map { it.activity } else listOf((row as WorkoutEditorActivityItem).activity) }.toMutableList()
        if (from !in rows.indices || to !in rows.indices) return
        rows.add(to, rows.removeAt(from))
        withDays(days.mapIndexed { index, activities -> if (index == selectedDay) rows.flatten() else activities }, names())
    }

    /**
     * Links the checked activities of the selected day: they are gathered at the place of the first one, each linked
     * to the next. Checked activities that are all linked already are unlinked instead.
     */
    fun linkSelected() {
        val day = getActivitiesForDay(selectedDay)
        val selected = day.filter { it in selector.selected }
        if (selected.dropLast(1).all { it in linkedToNext } && selected.size > 1) {
            linkedToNext.removeAll(identitySet(selected))
            return
        }
        val first = day.indexOfFirst { it === selected.first() }
        val rest = day.filter { it !in selector.selected }
        val linked = rest.take(first) + selected + rest.drop(first)
        linkedToNext.removeAll(identitySet(selected))
        linkedToNext.addAll(selected.dropLast(1))
        withDays(days.mapIndexed { index, activities -> if (index == selectedDay) linked else activities }, names())
    }

    fun addActivities(activities: List<Activity>) {
        withDays(days.mapIndexed { index, day -> if (index == selectedDay) day + activities else day }, names())
    }

    fun deleteActivities(activities: Collection<Activity>) {
        val removed = identitySet(activities)
        linkedToNext.removeAll(removed)
        withDays(days.map { day -> day.filter { it !in removed } }, names())
    }

    /** Sets every weight of the plan's sets to 0 (a plan saved without starting weights). */
    fun updateActivityWeightsToZero() {
        val copies = IdentityHashMap<Activity, Activity>()
        withDays(days.map { day -> day.map { activity -> activity.copy(sets = activity.sets.map { it.copy(weight = 0f) }).also { copies[activity] = it } } }, names())
        replaceAll(linkedToNext, copies)
        replaceAll(selector.selected, copies)
    }

    private fun replaceAll(set: MutableSet<Activity>, copies: Map<Activity, Activity>) {
        val replaced = set.map { copies[it] ?: it }
        set.clear()
        set.addAll(replaced)
    }

    /** The activities checked in the editor. */
    class ActivitySelector {
        val selected: MutableSet<Activity> = identitySet()

        fun reset() = selected.clear()
    }
}

// Activities are data classes whose day index changes while edited: they are told apart by identity.
private fun identitySet(activities: Collection<Activity> = emptyList()): MutableSet<Activity> =
    Collections.newSetFromMap(IdentityHashMap<Activity, Boolean>()).apply { addAll(activities) }
