/*
 * Defines the SQLite table of activities: the column names that the queries and mappers use, and
 * the schema built in create. InsertActivities.values writes a row and ActivityCursorMapper reads
 * it back. ActivityRepository and ActivityDataMapper filter rows by these names. A delete only
 * sets the deleted and dirty flags, so the row stays until the sync has sent it.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** Activities; timestamps and durations in seconds, sets as their reps separated by commas. */
object ActivityTable : DatabaseTable {
    const val TABLE = "activity"
    const val ID = "_id"
    const val ACTIVITY_DEFINITION_ID = "activity_definition_id"
    const val USER_ID = "user_id"
    const val PLAN_DEFINITION_LOCAL_ID = "plan_definition_local_id"
    const val DAY_INDEX = "day_index"
    /**
     * Nullable. SQL comparisons with NULL are never true, so the per-day queries never return rows
     * without a timestamp.
     */
    const val TIMESTAMP = "timestamp"
    /**
     * getActivitiesSince compares against this column, so every write must refresh it for the
     * change to be picked up.
     */
    const val TIMESTAMP_EDIT = "timestamp_edit"
    const val DONE = "done"
    const val STEPS = "steps"
    const val DURATION = "duration"
    const val SETS = "sets"
    /**
     * This is 1 while the row holds changes not yet sent; hasDirtyActivities looks for that value.
     */
    const val DIRTY = "dirty"
    /**
     * The plan and Health Connect queries filter on DELETED = 0, while getActivitiesSince also
     * returns deleted rows.
     */
    const val DELETED = "deleted"
    const val KCAL = "kcal"
    const val DISTANCE = "distance"
    const val DISTANCE_UNIT = "distance_unit"
    const val SPEED = "speed"
    const val EXTERNAL_ID = "external_id"
    const val EXTERNAL_SOURCE = "external_source"
    /**
     * A bare column named order would clash with the SQL keyword ORDER and need quoting in every
     * query.
     */
    const val ORDER = "order_day"

    /**
     * The NOT NULL columns must all be set on insert. InsertActivities.values puts each of them:
     * activity definition, user, timestamp_edit, done, duration, sets, dirty and deleted.
     */
    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addIdColumn()
            addColumn(ACTIVITY_DEFINITION_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(USER_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(PLAN_DEFINITION_LOCAL_ID, TYPE.INTEGER)
            addColumn(DAY_INDEX, TYPE.INTEGER)
            addColumn(TIMESTAMP, TYPE.INTEGER)
            addColumn(TIMESTAMP_EDIT, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(DONE, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(STEPS, TYPE.INTEGER)
            addColumn(DURATION, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(SETS, TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(DELETED, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(KCAL, TYPE.INTEGER)
            addColumn(DISTANCE, TYPE.REAL)
            addColumn(DISTANCE_UNIT, TYPE.TEXT)
            addColumn(SPEED, TYPE.REAL)
            addColumn(EXTERNAL_ID, TYPE.TEXT)
            addColumn(EXTERNAL_SOURCE, TYPE.TEXT)
            addColumn(ORDER, TYPE.INTEGER)
            create()
        }
    }

    /**
     * Nothing is altered on upgrade, so a column added to create is missing from tables made by an
     * earlier schema.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
