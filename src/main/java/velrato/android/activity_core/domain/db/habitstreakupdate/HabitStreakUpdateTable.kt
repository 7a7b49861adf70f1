/*
 * Defines the habit streak update table's schema and its upgrade step. create builds the table
 * with an id column and four non-null columns. upgrade acts only when moving from version 165: it
 * adds the user id column, then fills existing rows with the current user's id.
 */
package velrato.android.activity_core.domain.db.habitstreakupdate

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

class HabitStreakUpdateTable : DatabaseTable {

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) {
        // Only an upgrade that starts at exactly version 165 runs this; any other old version
        // leaves the table unchanged here.
        if (oldVersion == 165) {
            DatabaseUtils.execute(db, "alter table $TABLE_NAME add column $F_USER_ID INTEGER")
            UserDetails().userId.apply {
                // A user id of 0 skips the backfill, so existing rows keep a null user id in the
                // new column.
                if (this != 0) {
                    // The id is written straight into the SQL text, and every existing row
                    // receives the same value.
                    DatabaseUtils.execute(db, "UPDATE $TABLE_NAME SET $F_USER_ID = $this")
                }
            }
        }
    }

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE_NAME).apply {
            addIdColumn()
            addColumn(F_TIMESTAMP, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(F_DAY_INDEX, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(F_USER_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(F_DATA_EVENT_TYPE, TYPE.TEXT, CONSTRAINT.NOTNULL)
            create()
        }
    }

    companion object {
        const val TABLE_NAME = "habit_streak_update"
        const val F_TIMESTAMP = "timestamp"
        const val F_DAY_INDEX = "day_index"
        const val F_USER_ID = "user_id"
        const val F_DATA_EVENT_TYPE = "data_event_type"
    }
}
