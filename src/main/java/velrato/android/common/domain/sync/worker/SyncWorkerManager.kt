package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.google.common.util.concurrent.ListenableFuture
import java.util.UUID
import java.util.concurrent.Executors
import javax.inject.Inject

/**
 * Starts the sync workers and tells when each kind has finished. A worker is created from its class name
 * and started through startWork() on a background thread, as WorkManager starts it (WorkManager's own
 * scheduler keeps its queue in a Room database, which is not part of this build).
 */
class SyncWorkerManager @Inject constructor(private val context: Context) {

    enum class SyncWorkerType(val workerClassName: String) {
        FITNESS_CHALLENGE_UPDATE("velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker"),
        FITPOINTS_TRAINING_SESSIONS("velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker"),
    }

    /** Gets the result of the type's last finished work. */
    fun observeWork(type: SyncWorkerType): LiveData<ListenableWorker.Result> = results(type)

    fun startWork(type: SyncWorkerType): ListenableFuture<ListenableWorker.Result> {
        val executor = Executors.newSingleThreadExecutor()
        val params = WorkerParameters(
            UUID.randomUUID(), Data.EMPTY, listOf(type.name), WorkerParameters.RuntimeExtras(), 0, 0,
            executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> done() }, { _, _, _ -> done() }
        )
        val worker = WorkerFactory.getDefaultWorkerFactory()
            .createWorkerWithDefaultFallback(context, type.workerClassName, params)!!
        return worker.startWork().also { future ->
            future.addListener({ results(type).postValue(future.get()) }, executor)
        }
    }

    /** Progress and foreground notices go nowhere: the sync workers send none. */
    private fun done() = SettableFuture.create<Void>().apply { set(null) }

    private fun results(type: SyncWorkerType) = synchronized(results) { results.getOrPut(type) { MutableLiveData() } }

    companion object {
        private val results = mutableMapOf<SyncWorkerType, MutableLiveData<ListenableWorker.Result>>()
    }
}
