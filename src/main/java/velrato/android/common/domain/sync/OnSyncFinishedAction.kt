package velrato.android.common.domain.sync

/** Runs when a sync of [changeContext] (0: any) has finished. */
abstract class OnSyncFinishedAction(val changeContext: Int) {

    abstract fun onSyncFinished()

    @Suppress("UNUSED_PARAMETER")
    fun handleSync(event: String) = onSyncFinished()
}
