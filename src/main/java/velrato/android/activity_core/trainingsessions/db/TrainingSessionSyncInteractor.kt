/*
 * Keeps the training sessions' sync bookkeeping for the generic sync task: a timestamp in the sync
 * preferences and the sessions the repository reports dirty.
 */
package velrato.android.activity_core.trainingsessions.db

import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.sync.base.SyncableObjectInteractor

/** The training sessions' sync timestamp (one for the user) and the sessions to send. */
object TrainingSessionSyncInteractor : SyncableObjectInteractor<TrainingSession>() {

    /**
     * coachClientId is ignored and the key is always the table name, so any client reads the same
     * timestamp, which is 0 before the first set.
     */
    override fun getLastSyncTimestamp(coachClientId: Long?): Long =
        VelratoAppBase.syncPrefs().getTimestamp(TrainingSessionTable.TABLE)

    override fun setLastSyncTimestamp(timestamp: Long, coachClientId: Long?) =
        VelratoAppBase.syncPrefs().setTimestamp(timestamp, TrainingSessionTable.TABLE)

    override suspend fun getUpdatedObjects(): List<TrainingSession> = TrainingSessionRepository.findDirty()
}
