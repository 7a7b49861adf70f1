package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapToList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityRepository @Inject constructor() {

    /** The plan's activities that are not deleted, day by day in the order they were stored. */
    suspend fun findActivitiesByPlanId(planDefinitionLocalId: Long): List<Activity> = find(
        SqlQueryBuilder().selectAllFrom(ActivityTable.TABLE)
            .where(ActivityTable.PLAN_DEFINITION_LOCAL_ID).isEqual(planDefinitionLocalId)
            .and(ActivityTable.DELETED).isEqual(0)
            .orderByAsc(ActivityTable.DAY_INDEX, ActivityTable.ID)
    )

    /** Whether some activity holds changes that the sync has not sent yet. */
    suspend fun hasDirtyActivities(): Boolean = find(
        SqlQueryBuilder().selectAllFrom(ActivityTable.TABLE).where(ActivityTable.DIRTY).isEqual(1)
    ).isNotEmpty()

    /** The user's activities changed at or after [since] (seconds), deleted ones included. */
    suspend fun getActivitiesSince(since: Long, userId: Int): List<Activity> = find(
        SqlQueryBuilder().selectAllFrom(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).isEqual(userId)
            .and(ActivityTable.TIMESTAMP_EDIT).compare(">=", since)
    )

    /** The activities imported from Health Connect (exercises and steps) on [day]. */
    suspend fun getHealthConnectActivitiesForDay(userId: Long, day: Timestamp): List<Activity> = find(
        SqlQueryBuilder().selectAllFrom(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).isEqual(userId)
            .and(ActivityTable.DELETED).isEqual(0)
            .and(ActivityTable.TIMESTAMP).compare(">=", day.startOfDay().toLong())
            .and(ActivityTable.TIMESTAMP).compare("<=", day.endOfDay().toLong())
            .and(ActivityTable.EXTERNAL_SOURCE).isNotNull()
    )

    /** One after the highest order of the user's activities on [day]'s date. */
    suspend fun getNextOrderForDay(userId: Long, day: Timestamp): Int = find(
        SqlQueryBuilder().selectAllFrom(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).isEqual(userId)
            .and(ActivityTable.TIMESTAMP).compare(">=", day.startOfDay().toLong())
            .and(ActivityTable.TIMESTAMP).compare("<=", day.endOfDay().toLong())
    ).maxOfOrNull { it.order + 1 } ?: 0

    suspend fun getActivitiesByExternalIds(externalIds: List<String>): List<Activity> =
        externalIds.flatMap { find(SqlQueryBuilder().selectAllFrom(ActivityTable.TABLE).where(ActivityTable.EXTERNAL_ID).isEqual(it)) }

    suspend fun updateActivities(activities: List<Activity>) = withContext(Dispatchers.IO) {
        activities.forEach { ActivityDataMapper().update(it) }
    }

    /** Marks them deleted, for the sync to send. */
    suspend fun deleteActivities(activities: List<Activity>) = withContext(Dispatchers.IO) {
        val db = VelratoAppBase.getInstance().database.writableDatabase
        activities.forEach {
            db.update(ActivityTable.TABLE, ContentValues().apply { put(ActivityTable.DELETED, 1); put(ActivityTable.DIRTY, 1) },
                "${ActivityTable.ID} = ?", arrayOf(it.id.toString()))
        }
    }

    private suspend fun find(builder: SqlQueryBuilder) = withContext(Dispatchers.IO) {
        SelectDatabaseOperation(builder.build()).execute().mapToList(ActivityCursorMapper)
    }
}
