package velrato.android.features.progress.domain.db.bodymetric

import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BodyMetricRepository @Inject constructor() {

    /** When the user logged the metric [type] at or after [since]. */
    suspend fun getBodyMetricTimestamps(type: String, since: Timestamp, userId: Int): List<Timestamp> = withContext(Dispatchers.IO) {
        val query = SqlQueryBuilder().selectAllFrom(BodyMetricTable.TABLE)
            .where(BodyMetricTable.USER_ID).isEqual(userId)
            .and(BodyMetricTable.TYPE).isEqual(type)
            .and(BodyMetricTable.TIMESTAMP).compare(">=", since.toLong())
            .build()
        SelectDatabaseOperation(query).execute().use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(Timestamp.fromLong(CursorHelper.getLong(cursor, BodyMetricTable.TIMESTAMP)))
                }
            }
        }
    }
}
