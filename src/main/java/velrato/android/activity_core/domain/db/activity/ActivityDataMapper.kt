package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Changes stored activities. */
class ActivityDataMapper @Inject constructor() {

    /** Writes [values] to the activities of the plan stored under [planDefinitionLocalId]. */
    suspend fun updateForPlan(values: ContentValues, planDefinitionLocalId: Long): Int = withContext(Dispatchers.IO) {
        VelratoAppBase.getInstance().database.writableDatabase.update(
            ActivityTable.TABLE,
            values,
            DataMapper.whereEquals(ActivityTable.PLAN_DEFINITION_LOCAL_ID, planDefinitionLocalId),
            DataMapper.whereArgs(planDefinitionLocalId)
        )
    }
}
