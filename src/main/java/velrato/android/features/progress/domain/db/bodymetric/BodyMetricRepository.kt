/*
 * Reads body metric rows on the IO dispatcher. Each query is built with SqlQueryBuilder, filtered
 * on user and usually on type, and run through SelectDatabaseOperation. The cursor's `use` block
 * closes the cursor once the list or metric is built. Both single-metric lookups sort by timestamp
 * descending and take the first row. The list lookups walk every matching row.
 */
package velrato.android.features.progress.domain.db.bodymetric

import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BodyMetricRepository @Inject constructor() {

    /** When the user logged the metric [type] at or after [since]. */
    suspend fun getBodyMetricTimestamps(type: String, since: Timestamp, userId: Int): List<Timestamp> = withContext(Dispatchers.IO) {
        // The bound is inclusive, so a row stamped exactly at [since] is included; no order is
        // requested.
        val query = SqlQueryBuilder().selectAllFrom(BodyMetricTable.TABLE)
            .where(BodyMetricTable.USER_ID).isEqual(userId)
            .and(BodyMetricTable.TYPE).isEqual(type)
            .and(BodyMetricTable.TIMESTAMP).compare(">=", since.toLong())
            .build()
        // moveToNext starts before the first row, so the loop visits every row and yields an empty
        // list when none match.
        SelectDatabaseOperation(query).execute().use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(Timestamp.fromLong(CursorHelper.getLong(cursor, BodyMetricTable.TIMESTAMP)))
                }
            }
        }
    }

    /** The value of the metric [type] the user logged last on the day of [timestamp], or null. */
    suspend fun getBodyMetric(type: String, timestamp: Timestamp, userId: Int): BodyMetric? = withContext(Dispatchers.IO) {
        // Both bounds are inclusive, so the day runs from its start through its end; descending
        // order puts the day's latest entry first.
        val query = SqlQueryBuilder().selectAllFrom(BodyMetricTable.TABLE)
            .where(BodyMetricTable.USER_ID).isEqual(userId)
            .and(BodyMetricTable.TYPE).isEqual(type)
            .and(BodyMetricTable.TIMESTAMP).compare(">=", timestamp.startOfDay().toLong())
            .and(BodyMetricTable.TIMESTAMP).compare("<=", timestamp.endOfDay().toLong())
            .orderByDesc(BodyMetricTable.TIMESTAMP)
            .build()
        // An empty cursor returns null out of the use block, which still closes the cursor.
        SelectDatabaseOperation(query).execute().use { cursor ->
            if (!cursor.moveToFirst()) return@use null
            // Type and user id come from the arguments, not the row; they match the row because
            // the query filtered on them.
            BodyMetric(
                CursorHelper.getLong(cursor, "_id"),
                type,
                CursorHelper.getFloat(cursor, BodyMetricTable.VALUE),
                Timestamp.fromLong(CursorHelper.getLong(cursor, BodyMetricTable.TIMESTAMP)),
                userId
            )
        }
    }

    /** The user's latest logged value of the metric [type], null when they never logged it. */
    suspend fun getBodyMetric(type: String, userId: Int): BodyMetric? = withContext(Dispatchers.IO) {
        // With no time bound, descending order makes the first row the most recent entry the user
        // ever logged of this type.
        val query = SqlQueryBuilder().selectAllFrom(BodyMetricTable.TABLE)
            .where(BodyMetricTable.USER_ID).isEqual(userId)
            .and(BodyMetricTable.TYPE).isEqual(type)
            .orderByDesc(BodyMetricTable.TIMESTAMP)
            .build()
        SelectDatabaseOperation(query).execute().use { cursor ->
            if (cursor.moveToFirst()) {
                BodyMetric(
                    CursorHelper.getLong(cursor, "_id"),
                    type,
                    CursorHelper.getFloat(cursor, BodyMetricTable.VALUE),
                    Timestamp.fromLong(CursorHelper.getLong(cursor, BodyMetricTable.TIMESTAMP)),
                    userId
                )
            } else {
                null
            }
        }
    }

    /** The metric types the user logged at or after [since], in their order of first logging. */
    suspend fun getBodyMetricTypes(since: Timestamp, userId: Int): List<String> = withContext(Dispatchers.IO) {
        // The ascending order is what gives the result its order. distinct keeps each type's first
        // occurrence, so rows weight, fat_mass, weight give [weight, fat_mass].
        val query = SqlQueryBuilder().selectAllFrom(BodyMetricTable.TABLE)
            .where(BodyMetricTable.USER_ID).isEqual(userId)
            .and(BodyMetricTable.TIMESTAMP).compare(">=", since.toLong())
            .orderByAsc(BodyMetricTable.TIMESTAMP)
            .build()
        SelectDatabaseOperation(query).execute().use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    add(CursorHelper.getString(cursor, BodyMetricTable.TYPE)!!)
                }
            }.distinct()
        }
    }
}
