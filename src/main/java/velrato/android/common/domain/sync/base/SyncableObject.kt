package velrato.android.common.domain.sync.base

/** Data that is synced with the backend. */
open class SyncableObject
