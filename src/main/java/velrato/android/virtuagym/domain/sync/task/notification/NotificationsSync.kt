/*
 * Pulls notifications changed since the stored sync point and applies them to the local database.
 * getRemoteChanges reads that point from the interactor and fetches through the requester. The
 * results are split into replacements and deletions, and the current time is then saved as the new
 * sync point. The same interactor is handed to the base task through getObjectInteractor.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.domain.sync.base.SyncTask
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.logging.Logger
import velrato.android.virtuagym.domain.api.notification.requester.NotificationRequester
import velrato.android.virtuagym.domain.db.notification.NotificationDataMapper
import velrato.android.virtuagym.domain.db.notification.operation.DeleteNotifications
import velrato.android.virtuagym.domain.db.notification.operation.ReplaceNotifications
import velrato.android.virtuagym.domain.model.notification.Notification
import javax.inject.Inject

class NotificationsSync @Inject constructor() :
    SyncTask() {

    @Inject
    lateinit var syncInteractor: NotificationSyncInteractor

    @Inject
    lateinit var requester: NotificationRequester

    @Inject
    lateinit var dataMapper: NotificationDataMapper

    /**
     * Any exception from the fetch or from the database writes is logged and swallowed before the
     * timestamp update. The sync point then stays unchanged, so the same window is requested again
     * on the next run.
     */
    override suspend fun getRemoteChanges(sportIdOfSiblingClubs: Int) {
        try {
            val fetchSince = syncInteractor
                .getLastSyncTimestamp(null)

            val notifications = requester.getNotifications(fetchSince)

            if (notifications.isNotEmpty()) {
                // A stored sync point of 0 is what marks this as the initial sync.
                insertOrDeleteNotifications(notifications, fetchSince == 0L)
            }

            // Uses the device clock at completion, and runs even when the server returned nothing,
            // so an empty fetch still moves the sync point forward.
            updateLastSyncTimestamp(System.currentTimeMillis())
            Logger.log(
                "NotificationsSync - Successfully fetched and processed remote notifications",
                "Sync"
            )
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }

    override fun supportsIncrementalSync(): Boolean {
        return false
    }

    override fun getObjectInteractor(): SyncableObjectInteractor<Notification> {
        return syncInteractor
    }

    suspend fun insertOrDeleteNotifications(
        notifications: List<Notification>,
        isInitialSync: Boolean
    ) {
        val deletedNotifications = mutableListOf<Notification>()
        val notificationsToInsert = mutableListOf<Notification>()
        notifications.forEach { notification ->
            if (notification.isDeleted) {
                deletedNotifications.add(notification)
            } else {
                notificationsToInsert.add(notification)
            }

            // On the initial sync, every notification gets isSynced and isDirty set before it is
            // written, whether it is deleted or not.
            if (isInitialSync) {
                notification.isSynced = true
                notification.isDirty = true
            }
        }

        if (notificationsToInsert.isNotEmpty()) {
            ReplaceNotifications(notificationsToInsert).execute()
        }
        // Deletions are executed only after any replacements have finished.
        if (deletedNotifications.isEmpty()) {
            return
        }
        DeleteNotifications(deletedNotifications).execute()
    }
}
