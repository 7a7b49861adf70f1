/*
 * Writes training sessions on the IO dispatcher. Each save replaces the session row on conflict
 * and, in the same transaction, rewrites its activity links when the session carries any. The list
 * save can first mark each session changed. deleteAll empties both tables.
 */
package velrato.android.activity_core.trainingsessions.db

import android.content.ContentValues
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.activity_core.trainingsessions.model.TrainingSessionActivity
import velrato.android.common.VelratoAppBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes training sessions and their activity links. */
object TrainingSessionDataMapper {

    /**
     * Link rows: a session guid with an activity's local and remote id.
     */
    private const val ACTIVITY_TABLE = "training_session_activity_instance"

    /**
     * A getter, so the database is fetched again on each use.
     */
    private val database
        get() = VelratoAppBase.getInstance().database.writableDatabase

    suspend fun insert(trainingSession: TrainingSession) = save(trainingSession)

    /** Writes the row; the links are replaced when the session holds them (or its activities). */
    suspend fun save(trainingSession: TrainingSession) = withContext(Dispatchers.IO) {
        val db = database
        db.beginTransaction()
        try {
            db.insertWithOnConflict(
                TrainingSessionTable.TABLE, null, TrainingSessionMapper.toContentValues(trainingSession),
                android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE
            )
            // Explicit links win. Otherwise each activity gives a link with its id as both local
            // and remote id, e.g. activity 12 gives (guid, 12, 12). When both are null, the
            // existing links stay untouched, while an empty list deletes them all.
            val links = trainingSession.trainingSessionActivities
                ?: trainingSession.activities?.map { TrainingSessionActivity(trainingSession.guid, it.id, it.id) }
            if (links != null) {
                // Old links go first, so the stored set matches the session exactly.
                db.delete(ACTIVITY_TABLE, "training_session_guid = ?", arrayOf(trainingSession.guid))
                links.forEach {
                    db.insert(ACTIVITY_TABLE, null, ContentValues().apply {
                        put("training_session_guid", trainingSession.guid)
                        put("local_id", it.id)
                        put("remote_id", it.activityRemoteId)
                    })
                }
            }
            // Without this call, endTransaction rolls back both the row and the links, e.g. after
            // an exception thrown mid-write.
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    /** [markChanged] marks each session to be sent with the next sync. */
    suspend fun save(trainingSessions: List<TrainingSession>, markChanged: Boolean) {
        // Each session is written in its own transaction, so a failure part way keeps the sessions
        // already written.
        trainingSessions.forEach {
            if (markChanged) it.save()
            save(it)
        }
    }

    suspend fun deleteAll() = withContext(Dispatchers.IO) {
        // Two separate deletes outside any transaction, so a failure between them can leave links
        // without sessions.
        database.delete(TrainingSessionTable.TABLE, null, null)
        database.delete(ACTIVITY_TABLE, null, null)
    }
}
