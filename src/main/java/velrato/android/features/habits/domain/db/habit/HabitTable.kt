/*
 * Names the habit table and its columns and creates the table: an id column, then one NOT NULL
 * column per field, except active_days, which may be null. Booleans are stored as integers and the
 * start date as a long.
 */
package velrato.android.features.habits.domain.db.habit

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** The users' habits, one row for each setting of a habit from its start date (seconds) on. */
object HabitTable : DatabaseTable {
    const val TABLE = "habit"
    const val ID = "_id"
    const val USER_ID = "user_id"
    const val TYPE_KEY = "type"
    const val KEY = "habit_key"
    const val GOAL = "goal"
    const val IS_DAILY = "is_daily"
    const val IS_ACTIVE = "is_active"
    const val START_DATE = "start_date"
    const val GOAL_REACHED = "goal_reached"
    const val ACTIVE_DAYS = "active_days"

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addIdColumn()
            addColumn(USER_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(TYPE_KEY, TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn(KEY, TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn(GOAL, TYPE.REAL, CONSTRAINT.NOTNULL)
            addColumn(IS_DAILY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(IS_ACTIVE, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(START_DATE, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(GOAL_REACHED, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            // Holds comma-joined day indexes; the repository reads null as every day.
            addColumn(ACTIVE_DAYS, TYPE.TEXT)
            create()
        }
    }

    /**
     * Every old version leaves the table as it is.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
