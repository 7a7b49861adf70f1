/*
 * Deletes the given notifications from the local table, one per item, inside a list transaction.
 */
package velrato.android.virtuagym.domain.db.notification.operation

import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction
import velrato.android.virtuagym.domain.db.notification.NotificationTable
import velrato.android.virtuagym.domain.model.notification.Notification

class DeleteNotifications(notifications: List<Notification>) : AsyncDatabaseListTransaction(notifications) {
    /**
     * For each item, this deletes the row whose _id matches the notification's id and returns the
     * number of rows removed, which is 0 when no such row exists.
     */
    override fun insertItem(item: Any?): Int =
        database.delete(NotificationTable.TABLE, "${NotificationTable.ID} = ?", arrayOf((item as Notification).id.toString()))
}
