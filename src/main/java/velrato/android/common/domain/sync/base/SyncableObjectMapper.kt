package velrato.android.common.domain.sync.base

/** Marks a mapper between synced objects and what the database and the backend hold of them. */
interface SyncableObjectMapper<T>
