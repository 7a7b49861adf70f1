package velrato.android.virtuagym.domain.sync.worker

import velrato.android.common.domain.sync.worker.SyncWorkerManager

/** The fitness app's sync works that its screens wait for. */
enum class FitnessSyncWorkerType(val type: SyncWorkerManager.SyncWorkerType) {
    TRAINING_SESSION_FITPOINTS_SYNC(SyncWorkerManager.SyncWorkerType.FITPOINTS_TRAINING_SESSIONS),
}
