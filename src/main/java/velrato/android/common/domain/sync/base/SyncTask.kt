package velrato.android.common.domain.sync.base

import velrato.android.common.domain.sync.SyncBus

/**
 * Syncs one kind of data: when its interactor allows it, sends the local deletions, changes and new
 * objects (one callback each), then fetches the backend's changes.
 */
abstract class SyncTask {

    abstract suspend fun getRemoteChanges(changeContext: Int)

    abstract fun supportsIncrementalSync(): Boolean

    abstract fun getObjectInteractor(): SyncableObjectInteractor<*>

    abstract suspend fun onObjectCreated(obj: SyncableObject)

    abstract suspend fun onObjectUpdated(obj: SyncableObject)

    abstract suspend fun onObjectDeleted(obj: SyncableObject)

    suspend fun sync(changeContext: Int = 0) {
        val interactor = getObjectInteractor()
        if (!interactor.isSyncAllowed()) return
        interactor.getDeletedObjects().forEach { onObjectDeleted(it as SyncableObject) }
        interactor.getUpdatedObjects().forEach { onObjectUpdated(it as SyncableObject) }
        interactor.getNewObjects().forEach { onObjectCreated(it as SyncableObject) }
        getRemoteChanges(changeContext)
        SyncBus.post(SyncBus.SYNC_FINISHED)
    }
}
