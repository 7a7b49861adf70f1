/*
 * Stores and reads the notification sync point as a millisecond long in the app preferences, under
 * the single NOTIFICATION key that both methods share.
 */
package velrato.android.virtuagym.domain.sync.task.notification

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.sync.base.SyncableObjectInteractor
import velrato.android.virtuagym.domain.model.notification.Notification
import velrato.android.virtuagym.domain.sync.timestamptracker.SyncTimestampTracker
import javax.inject.Inject

class NotificationSyncInteractor @Inject constructor() :
    SyncableObjectInteractor<Notification>() {

    /**
     * defaultTimestamp is ignored; the stored long is passed through Timestamp.Factory and back to
     * millis before it is returned.
     */
    override fun getLastSyncTimestamp(defaultTimestamp: Long?): Long {
        val storedTimestamp = VelratoAppBase
            .getPrefs()
            .getLong(SyncTimestampTracker.Options.NOTIFICATION.key)

        return Timestamp.Factory.fromMillis(storedTimestamp).getMillis()
    }

    /**
     * setLong takes the value first and the key second; defaultTimestamp is unused here as well.
     */
    override fun setLastSyncTimestamp(timestamp: Long, defaultTimestamp: Long?) {
        VelratoAppBase
            .getPrefs()
            .setLong(Timestamp.Factory.fromMillis(timestamp).getMillis(), SyncTimestampTracker.Options.NOTIFICATION.key)
    }
}
