package velrato.android.activity_core.domain.db.activity

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes changes of stored activities; a changed activity is dirty until the sync sends it. */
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

    fun update(activity: Activity): Int = VelratoAppBase.getInstance().database.writableDatabase.update(
        ActivityTable.TABLE, InsertActivities.values(activity), "${ActivityTable.ID} = ?", arrayOf(activity.id.toString())
    )
    /** Writes [activity]'s day to its stored row, with [values] besides (e.g. deleted); the row is sent by the next sync. */
    suspend fun update(activity: Activity, values: ContentValues?): Int = withContext(Dispatchers.IO) {
        val id = activity.id ?: return@withContext 0
        val row = ContentValues(values ?: ContentValues()).apply {
            put(ActivityTable.DAY_INDEX, activity.dayIndex)
            put(ActivityTable.DIRTY, 1)
        }
        VelratoAppBase.getInstance().database.writableDatabase.update(ActivityTable.TABLE, row, DataMapper.whereEquals(ActivityTable.ID, id), DataMapper.whereArgs(id))
    }
}
