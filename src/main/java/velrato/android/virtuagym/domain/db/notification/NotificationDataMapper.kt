/*
 * Turns the current row of a cursor over the notification table into a Notification.
 */
package velrato.android.virtuagym.domain.db.notification

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.virtuagym.domain.model.notification.Notification
import javax.inject.Inject

/** Reads stored notifications. */
class NotificationDataMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<Notification> {
    /**
     * The table has no deleted column, so isDeleted is always false here. A null message becomes
     * an empty string, and the synced and dirty integer columns are read as booleans.
     */
    override fun fromCursor(cursor: Cursor) = Notification(
        id = CursorHelper.getLong(cursor, NotificationTable.ID),
        message = CursorHelper.getString(cursor, NotificationTable.MESSAGE).orEmpty(),
        timestamp = CursorHelper.getLong(cursor, NotificationTable.TIMESTAMP),
        isDeleted = false,
        isSynced = CursorHelper.getBoolean(cursor, NotificationTable.SYNCED),
        isDirty = CursorHelper.getBoolean(cursor, NotificationTable.DIRTY),
    )
}
