/*
 * Writes habit streak updates to their table through a list transaction base class, which receives
 * the list at construction; the no-argument constructor passes null instead. insertItem maps one
 * update to a row, storing the timestamp as a long and the event kind by its technicalValue.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateTable
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

class InsertHabitStreakUpdates : AsyncDatabaseListTransaction {
    constructor() : super(null)
    constructor(habitStreakUpdates: List<HabitStreakUpdate>) : super(habitStreakUpdates)

    override fun insertItem(item: Any?): Int {
        // The cast throws for null or for any item that is not a HabitStreakUpdate.
        val update = item as HabitStreakUpdate
        val values = ContentValues().apply {
            put(HabitStreakUpdateTable.F_TIMESTAMP, update.timestamp.toLong())
            put(HabitStreakUpdateTable.F_DAY_INDEX, update.dayIndex)
            put(HabitStreakUpdateTable.F_USER_ID, update.userId)
            put(HabitStreakUpdateTable.F_DATA_EVENT_TYPE, update.dataEventType.technicalValue)
        }
        // A positive row id from insert counts as one stored row; any other result counts as zero.
        return if (database.insert(HabitStreakUpdateTable.TABLE_NAME, null, values) > 0) 1 else 0
    }
}
