/*
 * Rebuilds a HabitStreakUpdate from the cursor's current row. It reads each column by the field
 * names that HabitStreakUpdateTable defines, turns the stored long into a Timestamp, and turns the
 * stored text back into an event kind.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp

object HabitStreakUpdateMapper : Mapper(), Mapper.ContentValuesMapper<HabitStreakUpdate>, Mapper.CursorMapper<HabitStreakUpdate> {
    override fun fromCursor(cursor: Cursor): HabitStreakUpdate {

        val timestamp: Timestamp = Timestamp.Factory.fromLong(CursorHelper.getLong(cursor, HabitStreakUpdateTable.F_TIMESTAMP))
        val dayIndex = CursorHelper.getInt(cursor, HabitStreakUpdateTable.F_DAY_INDEX)
        val userId = CursorHelper.getInt(cursor, HabitStreakUpdateTable.F_USER_ID)
        // Matches the text exactly against each technicalValue, so "body_metric" gives
        // BODY_METRIC; text that matches no kind makes find return null, and the !! then throws
        // NullPointerException.
        val dataEventType = CursorHelper.getString(cursor, HabitStreakUpdateTable.F_DATA_EVENT_TYPE).let { dataEventTypeValue ->
            HabitStreakDataEventType.values().find { it.technicalValue == dataEventTypeValue }
        }!!

        return HabitStreakUpdate(
            timestamp,
            dayIndex,
            userId,
            dataEventType,
        )
    }
}
