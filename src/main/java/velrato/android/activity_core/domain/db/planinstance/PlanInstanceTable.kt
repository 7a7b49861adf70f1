/*
 * Declares the plan instance table's columns and creates the table with its constraints. upgrade
 * leaves the table unchanged for every old version.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** Scheduled plans (dates in seconds); a row is DIRTY until the sync has sent its change. */
object PlanInstanceTable : DatabaseTable {
    const val TABLE = "plan_instance"
    const val ID = "_id"
    /**
     * The column name differs from the constant, so raw SQL must use plan_inst_id. UNIQUE is what
     * lets InsertPlanInstances replace a stored copy.
     */
    const val REMOTE_ID = "plan_inst_id"
    const val PLAN_ID = "plan_id"
    const val START_DATE = "start_date"
    const val END_DATE = "end_date"
    const val DIRTY = "dirty"
    const val DELETED = "deleted"

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addIdColumn()
            addColumn(REMOTE_ID, TYPE.INTEGER, CONSTRAINT.UNIQUE)
            // These columns are NOT NULL, so an insert lacking the plan id, either date, dirty or
            // deleted fails.
            addColumn(PLAN_ID, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(START_DATE, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(END_DATE, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(DELETED, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            create()
        }
    }

    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
