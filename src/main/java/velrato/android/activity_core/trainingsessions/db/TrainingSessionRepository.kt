/*
 * Reads training sessions on the IO dispatcher through one query helper. It selects rows by a
 * where clause and, when asked, fills each session's activity links and activities. Lookups by
 * guid, by linked activity ids, by date with paging and by dirty flags all go through it. Activity
 * ids are matched against both the local and remote id columns of the link table.
 */
package velrato.android.activity_core.trainingsessions.db

import velrato.android.activity_core.domain.db.activity.ActivityCursorMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.trainingsessions.model.TrainingSession
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapToList
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads training sessions; the full load adds their activity links and activities. */
object TrainingSessionRepository {

    /**
     * A getter, so the database is fetched again on each use.
     */
    private val database
        get() = VelratoAppBase.getInstance().database.readableDatabase

    suspend fun getByGuid(guid: String, withFullDataLoad: Boolean): TrainingSession? =
        find("${TrainingSessionTable.GUID} = ?", arrayOf(guid), withFullDataLoad).firstOrNull()

    /** The signed-in user's session; with [isMySessions] false any user's. */
    suspend fun getTrainingSession(guid: String, isMySessions: Boolean): TrainingSession? =
        getByGuid(guid, true)?.takeIf { !isMySessions || it.userId == UserDetails().userId }

    /** The sessions linked to any of the activities, fully loaded. */
    suspend fun findByActivityIds(activityIds: List<Long>): List<TrainingSession> {
        // With no ids, no query is run.
        if (activityIds.isEmpty()) return emptyList()
        val marks = activityIds.joinToString(",") { "?" }
        // Ids are bound twice, once for each IN list. For example, [5, 7] gives args 5, 7, 5, 7
        // against "?,?" in both lists.
        val args = (activityIds + activityIds).map { it.toString() }.toTypedArray()
        // DISTINCT, so a session linked through several matching activities appears once.
        val guids = withContext(Dispatchers.IO) {
            database.rawQuery(
                "SELECT DISTINCT training_session_guid FROM training_session_activity_instance WHERE local_id IN ($marks) OR remote_id IN ($marks)",
                args
            ).use { cursor -> generateSequence { if (cursor.moveToNext()) cursor.getString(0) else null }.toList() }
        }
        // Each guid gets its own full load, and a guid without a session row is skipped.
        return guids.mapNotNull { getByGuid(it, true) }
    }

    /** Sessions performed on or after [startDate], newest first. */
    suspend fun loadInRange(startDate: Timestamp, limit: Long, offset: Long?): List<TrainingSession> {
        // The comparison is against a yyyy-MM-dd string in the default time zone, so PERFORM_DATE
        // is compared as text.
        val day = SimpleDateFormat("yyyy-MM-dd").format(startDate.toCalendar().time)
        // A limit of 0 or less becomes -1, which SQLite treats as no limit, and a null offset
        // means 0. For example, limit 20 with no offset gives LIMIT 20 OFFSET 0, appended after
        // the where clause.
        val page = " ORDER BY ${TrainingSessionTable.PERFORM_DATE} DESC LIMIT ${if (limit > 0) limit else -1} OFFSET ${offset ?: 0}"
        return find("${TrainingSessionTable.PERFORM_DATE} >= ?$page", arrayOf(day), true)
    }

    /** The sessions changed on this device and not sent yet. */
    suspend fun findDirty(): List<TrainingSession> = find("${TrainingSessionTable.DIRTY} = 1", emptyArray(), true)

    /** The sessions whose fitpoints are to be fetched from the server. */
    suspend fun findDirtyFitpoints(): List<TrainingSession> =
        find("${TrainingSessionTable.DIRTY_FITPOINTS} = 1", emptyArray(), false)

    /**
     * where is pasted into the SQL as is, so values belong in args.
     */
    private suspend fun find(where: String, args: Array<String>, withFullDataLoad: Boolean) = withContext(Dispatchers.IO) {
        database.rawQuery("SELECT * FROM ${TrainingSessionTable.TABLE} WHERE $where", args)
            .mapToList(TrainingSessionMapper)
            .onEach { if (withFullDataLoad) loadActivities(it) }
    }

    /**
     * Runs inside find's IO context.
     */
    private fun loadActivities(trainingSession: TrainingSession) {
        val links = database.rawQuery(
            "SELECT * FROM training_session_activity_instance WHERE training_session_guid = ?",
            arrayOf(trainingSession.guid)
        ).mapToList(TrainingSessionActivityMapper)
        trainingSession.trainingSessionActivities = links.toMutableList()
        // Both ids of each link are looked up in the activity id column, skipping null and 0. For
        // example, links (12, 900) and (12, null) give ids 12 and 900.
        val ids = links.flatMap { listOf(it.id, it.activityRemoteId) }.filterNotNull().filter { it != 0L }.distinct()
        // Without ids no query is made, and the list is empty rather than null.
        trainingSession.activities = if (ids.isEmpty()) emptyList() else database.rawQuery(
            "SELECT * FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.ID} IN (${ids.joinToString(",") { "?" }})",
            ids.map { it.toString() }.toTypedArray()
        ).mapToList(ActivityCursorMapper)
    }
}
