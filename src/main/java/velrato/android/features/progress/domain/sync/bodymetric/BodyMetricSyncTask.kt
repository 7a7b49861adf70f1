/*
 * Works in two stages: the request runs in the caller's context, then the database work runs on
 * the IO dispatcher inside one transaction.
 */
package velrato.android.features.progress.domain.sync.bodymetric

import android.content.ContentValues
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.data.BodyMetricApiClient
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricTable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Replaces the user's stored body metrics with the ones the backend holds. */
class BodyMetricSyncTask @Inject constructor(
    private val apiClient: BodyMetricApiClient,
    private val userDetails: UserDetails,
) {

    suspend fun runSync() {
        val userId = userDetails.userId
        // The fetch happens before any row is touched, so a failing request leaves the stored rows
        // as they were.
        val metrics = apiClient.getBodyMetrics(userId, 0)
        withContext(Dispatchers.IO) {
            val db = VelratoAppBase.getInstance().database.writableDatabase
            // The delete and all inserts commit together. If any step throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, keeping the old
            // rows.
            db.beginTransaction()
            try {
                db.delete(BodyMetricTable.TABLE, "${BodyMetricTable.USER_ID} = ?", arrayOf(userId.toString()))
                metrics.forEach { metric ->
                    db.insert(BodyMetricTable.TABLE, null, ContentValues().apply {
                        // The row takes the local user id, not an id from the fetched metric.
                        put(BodyMetricTable.USER_ID, userId)
                        put(BodyMetricTable.TYPE, metric.type)
                        put(BodyMetricTable.VALUE, metric.value)
                        put(BodyMetricTable.TIMESTAMP, metric.timestamp)
                    })
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }
    }
}
