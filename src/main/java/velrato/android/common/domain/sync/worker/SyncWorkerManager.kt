package velrato.android.common.domain.sync.worker

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.mapNotNull
import javax.inject.Inject

/** Starts the sync workers through WorkManager and tells what WorkManager reports of each kind's last work. */
class SyncWorkerManager @Inject constructor(private val context: Context) {

    enum class SyncWorkerType(val workerClassName: String) {
        FITNESS_CHALLENGE_UPDATE("velrato.android.virtuagym.domain.sync.worker.FitnessChallengeUpdateSyncWorker"),
        FITPOINTS_TRAINING_SESSIONS("velrato.android.virtuagym.domain.sync.worker.FitnessFitpointsTrainingSessionSyncWorker"),
    }

    private val workManager get() = WorkManager.getInstance(context)

    /** Gets the result of the type's last work once it has one. */
    fun observeWork(type: SyncWorkerType): LiveData<ListenableWorker.Result> = MediatorLiveData<ListenableWorker.Result>().apply {
        addSource(workManager.getWorkInfosForUniqueWorkLiveData(type.name)) { infos -> infos.lastOrNull()?.result()?.let { value = it } }
    }

    /** Enqueues the type's work in place of any not yet done and returns its result once WorkManager has run it. */
    suspend fun startWork(type: SyncWorkerType): ListenableWorker.Result {
        val request = OneTimeWorkRequest.Builder(Class.forName(type.workerClassName).asSubclass(ListenableWorker::class.java)).build()
        workManager.enqueueUniqueWork(type.name, ExistingWorkPolicy.REPLACE, request)
        return workManager.getWorkInfoByIdFlow(request.id).mapNotNull { it?.result() }.first()
    }

    /** A work put back to be run again after a failure reports retry. */
    private fun WorkInfo.result() = when {
        state == WorkInfo.State.SUCCEEDED -> ListenableWorker.Result.success(outputData)
        state.isFinished -> ListenableWorker.Result.failure(outputData)
        state == WorkInfo.State.ENQUEUED && runAttemptCount > 0 -> ListenableWorker.Result.retry()
        else -> null
    }
}
