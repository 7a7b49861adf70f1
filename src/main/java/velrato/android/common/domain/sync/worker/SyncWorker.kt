package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import velrato.android.common.domain.UserDetails
import velrato.android.logging.Logger

/** A background sync: gets its objects, then runs its tasks for a signed-in user; a failure is retried later. */
abstract class SyncWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {

    /** True when the work may run while the app is in the background. */
    abstract fun shouldRunInBackground(): Boolean

    open fun isLoggedIn(): Boolean = UserDetails().isLoggedIn

    abstract fun injectDependencies()

    abstract fun getSyncWorkerType(): SyncWorkerManager.SyncWorkerType

    abstract suspend fun runSyncTasks()

    override suspend fun doWork(): Result {
        injectDependencies()
        if (!isLoggedIn()) {
            return Result.success()
        }
        return try {
            runSyncTasks()
            Result.success()
        } catch (e: Exception) {
            Logger.logException(e)
            Result.retry()
        }
    }
}
