package velrato.android.common.domain.cleaner.task

/** A task that empties one kind of the user's stored data (on log-out). */
open class RepoCleanTask
