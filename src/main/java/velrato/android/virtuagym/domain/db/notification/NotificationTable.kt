/*
 * Defines the notification table's schema; the mapper and the replace and delete operations use
 * its column names.
 */
package velrato.android.virtuagym.domain.db.notification

import android.database.sqlite.SQLiteDatabase
import velrato.android.common.domain.db.DatabaseTable
import velrato.android.common.domain.db.DatabaseUtils
import velrato.android.common.domain.db.DatabaseUtils.CONSTRAINT
import velrato.android.common.domain.db.DatabaseUtils.TYPE

/** The user's notifications, keyed by the server's id; timestamps in seconds. */
object NotificationTable : DatabaseTable {
    const val TABLE = "notification"
    /**
     * This is the primary key. ReplaceNotifications relies on it to overwrite a row that has the
     * same server id.
     */
    const val ID = "_id"
    const val MESSAGE = "message"
    const val TIMESTAMP = "timestamp"
    const val SYNCED = "synced"
    const val DIRTY = "dirty"

    /**
     * Builds the column list, then runs the creation with create() at the end.
     */
    override fun create(db: SQLiteDatabase) {
        DatabaseUtils.createTable(db, TABLE).apply {
            addColumn(ID, TYPE.INTEGER, CONSTRAINT.PRIMARYKEY)
            addColumn(MESSAGE, TYPE.TEXT, CONSTRAINT.NOTNULL)
            addColumn(TIMESTAMP, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            // SYNCED and DIRTY hold the flags as 0 or 1.
            addColumn(SYNCED, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            addColumn(DIRTY, TYPE.INTEGER, CONSTRAINT.NOTNULL)
            create()
        }
    }

    /**
     * Upgrade does nothing for any old version, so a column added here reaches only databases that
     * are newly created.
     */
    override fun upgrade(db: SQLiteDatabase, oldVersion: Int) = Unit
}
