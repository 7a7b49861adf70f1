/*
 * Deletes every stored training session, then resets the common training session sync timestamp to
 * zero.
 */
package velrato.android.activity_core.trainingsessions.db

import velrato.android.common.domain.cleaner.task.RepoCleanTask

object TrainingSessionCleanTask : RepoCleanTask() {

    suspend fun clean() {
        TrainingSessionDataMapper.deleteAll()
        TrainingSessionSyncInteractor.setLastSyncTimestamp(0L, null)
    }
}
