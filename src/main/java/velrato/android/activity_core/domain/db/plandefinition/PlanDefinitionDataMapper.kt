package velrato.android.activity_core.domain.db.plandefinition

import android.content.ContentValues
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.DataMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Changes stored plans. */
class PlanDefinitionDataMapper @Inject constructor() {

    /** Marks the plan deleted and dirty, so that the sync deletes it on the backend too. */
    suspend fun delete(plan: PlanDefinition) = updateFields(
        ContentValues().apply {
            put(PlanDefinitionTable.DELETED, 1)
            put(PlanDefinitionTable.DIRTY, 1)
        },
        plan.localId!!
    )

    /** Writes [values] to the plan stored under [localId]; returns the number of rows changed. */
    suspend fun updateFields(values: ContentValues, localId: Long): Int = withContext(Dispatchers.IO) {
        VelratoAppBase.getInstance().database.writableDatabase.update(
            PlanDefinitionTable.TABLE,
            values,
            DataMapper.whereEquals(PlanDefinitionTable.ID, localId),
            DataMapper.whereArgs(localId)
        )
    }
}
