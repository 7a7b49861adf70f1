/*
 * Writes habits into the habit table through a list transaction, with insertItem turning one habit
 * into one row.
 */
package velrato.android.features.habits.domain.db.habit.operation

import android.content.ContentValues
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.features.habits.domain.db.habit.HabitTable
import velrato.android.features.habits.domain.model.habit.Habit

class InsertHabits(habits: List<Habit>) : AsyncDatabaseListTransaction(habits) {

    /**
     * The item is cast to Habit, so an item of any other type throws ClassCastException. The
     * result is 1 when insert gave a positive row id, else 0.
     */
    override fun insertItem(item: Any?): Int {
        val habit = item as Habit
        val values = ContentValues().apply {
            put(HabitTable.USER_ID, habit.userId)
            put(HabitTable.TYPE_KEY, habit.type.technicalValue)
            put(HabitTable.KEY, habit.key)
            put(HabitTable.GOAL, habit.goal)
            put(HabitTable.IS_DAILY, habit.isDaily)
            put(HabitTable.IS_ACTIVE, habit.isActive)
            put(HabitTable.START_DATE, habit.startDate.toLong())
            put(HabitTable.GOAL_REACHED, habit.goalReached)
            // Day indexes joined by commas, e.g. days 1 and 3 become "1,3", which
            // HabitCursorMapper splits back.
            put(HabitTable.ACTIVE_DAYS, habit.activeDays.joinToString(",") { it.dayIndex.toString() })
        }
        return if (database.insert(HabitTable.TABLE, null, values) > 0) 1 else 0
    }
}
