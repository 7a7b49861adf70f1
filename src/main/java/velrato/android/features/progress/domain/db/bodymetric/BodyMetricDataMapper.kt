/*
 * Writes body metric rows on the IO dispatcher through the app-wide writable database. replaceDay
 * deletes, then inserts; delete removes rows one at a time.
 */
package velrato.android.features.progress.domain.db.bodymetric

import android.content.ContentValues
import velrato.android.common.VelratoAppBase
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes the logged body metrics. */
class BodyMetricDataMapper @Inject constructor() {

    /**
     * A getter, not a stored value, so each statement asks the app base for the writable database
     * at the moment it runs.
     */
    private val database
        get() = VelratoAppBase.getInstance().database.writableDatabase

    /** Stores the metric in place of the one of its type the user logged that day. */
    suspend fun replaceDay(bodyMetric: BodyMetric) = withContext(Dispatchers.IO) {
        val day = bodyMetric.timestamp
        // BETWEEN includes both ends, so a row stamped exactly at the day's start or end is
        // removed as well; rows of other types or other users stay.
        database.delete(
            BodyMetricTable.TABLE,
            "${BodyMetricTable.USER_ID} = ? AND ${BodyMetricTable.TYPE} = ? AND ${BodyMetricTable.TIMESTAMP} BETWEEN ? AND ?",
            arrayOf(bodyMetric.userId.toString(), bodyMetric.type, day.startOfDay().toLong().toString(), day.endOfDay().toLong().toString())
        )
        // No id is put, so the database assigns the new row's id.
        database.insert(BodyMetricTable.TABLE, null, ContentValues().apply {
            put(BodyMetricTable.USER_ID, bodyMetric.userId)
            put(BodyMetricTable.TYPE, bodyMetric.type)
            put(BodyMetricTable.VALUE, bodyMetric.value)
            put(BodyMetricTable.TIMESTAMP, day.toLong())
        })
    }

    /**
     * Issues one DELETE per metric, matched on `_id`; an empty list issues none.
     */
    suspend fun delete(bodyMetrics: List<BodyMetric>) = withContext(Dispatchers.IO) {
        bodyMetrics.forEach { database.delete(BodyMetricTable.TABLE, "_id = ?", arrayOf(it.id.toString())) }
    }
}
