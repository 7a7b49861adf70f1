package velrato.android.common.domain.sync.base

import velrato.android.common.domain.sync.SyncBus

/**
 * One kind of data to sync: when its interactor allows it, [sync] sends the local changes that the object
 * interactor names (deleted, updated, new, each through its onObject* call), then fetches the backend's changes.
 */
abstract class SyncTask {

    abstract suspend fun getRemoteChanges(changeContext: Int)

    /** True when the remote changes are fetched since the last sync, not all of them. */
    abstract fun supportsIncrementalSync(): Boolean

    abstract fun getObjectInteractor(): SyncableObjectInteractor<*>

    open suspend fun onObjectCreated(obj: SyncableObject) = Unit

    open suspend fun onObjectUpdated(obj: SyncableObject) = Unit

    open suspend fun onObjectDeleted(obj: SyncableObject) = Unit

    suspend fun sync(changeContext: Int = 0) {
        val interactor = getObjectInteractor()
        if (!interactor.isSyncAllowed()) return
        interactor.getDeletedObjects().filterIsInstance<SyncableObject>().forEach { onObjectDeleted(it) }
        interactor.getUpdatedObjects().filterIsInstance<SyncableObject>().forEach { onObjectUpdated(it) }
        interactor.getNewObjects().filterIsInstance<SyncableObject>().forEach { onObjectCreated(it) }
        getRemoteChanges(changeContext)
        SyncBus.post(SyncBus.SYNC_FINISHED)
    }

    protected fun updateLastSyncTimestamp(timestamp: Long) = getObjectInteractor().setLastSyncTimestamp(timestamp, null)
}
