package velrato.android.activity_core.domain.db.activity

import velrato.android.activity_core.domain.model.activity.Activity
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

    /** The user's activities changed at or after [since] (seconds), deleted ones included. */
    suspend fun getActivitiesSince(since: Long, userId: Int): List<Activity> = find(
        SqlQueryBuilder().selectAllFrom(ActivityTable.TABLE)
            .where(ActivityTable.USER_ID).isEqual(userId)
            .and(ActivityTable.TIMESTAMP_EDIT).compare(">=", since)
    )

    private suspend fun find(builder: SqlQueryBuilder) = withContext(Dispatchers.IO) {
        SelectDatabaseOperation(builder.build()).execute().mapToList(ActivityCursorMapper)
    }
}
