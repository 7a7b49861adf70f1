/*
 * Writes notifications into the local table inside a list transaction, replacing any row with the
 * same id.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.model.notification.Notification

/** Stores the notifications, replacing those with the same id. */
class ReplaceNotifications(notifications: List<Notification>) : AsyncDatabaseListTransaction(notifications) {
    override fun insertItem(item: Any?): Int {
        // Each item must be a Notification; any other type throws ClassCastException.
        val notification = item as Notification
        val values = ContentValues().apply {
            put(NotificationTable.ID, notification.id)
            put(NotificationTable.MESSAGE, notification.message)
            put(NotificationTable.TIMESTAMP, notification.timestamp)
            // Booleans are stored as 1 or 0 to match the integer columns.
            put(NotificationTable.SYNCED, if (notification.isSynced) 1 else 0)
            put(NotificationTable.DIRTY, if (notification.isDirty) 1 else 0)
        }
        // CONFLICT_REPLACE overwrites an existing row with the same _id. The -1 error result is
        // mapped to 0 and any row id to 1, so the return value counts stored rows.
        return if (database.insertWithOnConflict(NotificationTable.TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) == -1L) 0 else 1
    }
}
