/*
 * Declares the SQLite schema of the training session table through the DatabaseUtils builder. A
 * few column names are exposed as constants, and the others are written as literals only inside
 * create().
 */
package velrato.android.activity_core.trainingsessions.db

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** Training sessions, one row per guid; timestamps in seconds, recorded data as JSON (see [TrainingSessionMapper]). */
object TrainingSessionTable : DatabaseTable {
    /**
     * TABLE is also the key of the sessions' sync timestamp in the sync preferences.
     */
    const val TABLE = "training_session"
    const val GUID = "guid"
    const val PERFORM_DATE = "perform_date"
    const val DIRTY = "dirty"
    const val DIRTY_FITPOINTS = "dirty_fitpoints"
    const val TIMESTAMP_STARTED = "timestamp_started"

    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            // With guid as the primary key, two rows can never share a guid.
            addColumn(GUID, TYPE.TEXT, CONSTRAINT.PRIMARYKEY)
            addColumn("user_id", TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(PERFORM_DATE, TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn("heart_rate", TYPE.TEXT)
            // Both dirty columns are NOT NULL, so every row must carry a value for each flag.
            addColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn("timestamp_hr_started", TYPE.INTEGER)
            addColumn("timestamp_created", TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(TIMESTAMP_STARTED, TYPE.INTEGER)
            addColumn("timestamp_updated", TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn("timestamp_deleted", TYPE.INTEGER)
            addColumn("timestamp_completed", TYPE.INTEGER)
            addColumn("gps_start_point", TYPE.TEXT)
            addColumn("gps_relative_path", TYPE.TEXT)
            addColumn("pauses", TYPE.TEXT)
            addColumn(DIRTY_FITPOINTS, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn("fitpoints", TYPE.INTEGER)
            create()
        }
    }

    /**
     * There are no migration steps for any oldVersion, so a change to the column list reaches only
     * newly created databases.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
