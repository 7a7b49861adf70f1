package velrato.android.common.domain.sync.base

/**
 * What a sync task asks about one kind of data: when it was last synced (per coach client where it
 * applies), whether it may be synced, and the local changes to send.
 */
abstract class SyncableObjectInteractor<T> {

    abstract fun getLastSyncTimestamp(coachClientId: Long?): Long

    abstract fun setLastSyncTimestamp(timestamp: Long, coachClientId: Long?)

    open fun isSyncAllowed(): Boolean = true

    open suspend fun getDeletedObjects(): List<T> = emptyList()

    open suspend fun getUpdatedObjects(): List<T> = emptyList()

    open suspend fun getNewObjects(): List<T> = emptyList()
}
