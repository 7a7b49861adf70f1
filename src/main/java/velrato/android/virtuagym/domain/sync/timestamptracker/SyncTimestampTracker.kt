package velrato.android.virtuagym.domain.sync.timestamptracker

/** The keys under which the fitness app keeps its own sync times. */
object SyncTimestampTracker {
    enum class Options(val key: String) {
        NOTIFICATION("sync_timestamp.notification"),
    }
}
