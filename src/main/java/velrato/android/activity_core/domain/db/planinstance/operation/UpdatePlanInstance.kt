/*
 * Runs one update on the plan instance table with a where clause and arguments that the caller
 * supplies. The number of ? placeholders must match the number of whereArgs.
 */
package velrato.android.activity_core.domain.db.planinstance.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.planinstance.PlanInstanceTable
import velrato.android.common.VelratoAppBase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Writes [values] to the plan instances that [where] selects with [whereArgs]. */
class UpdatePlanInstance(
    private val values: ContentValues,
    private val where: String,
    private val whereArgs: Array<String>,
) {
    suspend fun execute(): Int = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher and returns the number of rows changed, which is 0 when
        // nothing matches.
        VelratoAppBase.getInstance().database.writableDatabase.update(PlanInstanceTable.TABLE, values, where, whereArgs)
    }
}
