package velrato.android.activity_core.domain.sync.activitydefinition

import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.logging.Logger

/** What the sync tasks share: logging their failures and reading their settings. */
object SyncHelpers {

    fun logError(message: String) = Logger.logException(Exception(message))

    /** Now, in milliseconds: the sync time that the timestamp trackers store. */
    fun currentTime(timestamps: Timestamp.Factory): Long = timestamps.now().getMillis()

    fun getBoolean(app: VelratoAppBase.Companion, key: String, defaultValue: Boolean): Boolean = app.prefs.getBoolean(key, defaultValue)
}
