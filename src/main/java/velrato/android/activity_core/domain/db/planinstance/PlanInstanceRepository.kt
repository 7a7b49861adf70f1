/*
 * Finds the dirty plan instances the sync must send. Each of the three queries starts from
 * dirty(), adds a deleted flag and a remote id condition, and is run by find on the IO dispatcher.
 * find maps each row to a PlanInstance. A dirty, deleted instance with a null remote id matches
 * none of the three queries.
 */
package velrato.android.activity_core.domain.db.planinstance

import android.database.Cursor
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.mapToList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The plan instances the sync sends: deleted ones the backend knows, changed ones it knows, new ones. */
class PlanInstanceRepository @Inject constructor() {

    /**
     * In SQL, a NULL remote id is not greater than 0, so unsent instances are excluded here.
     */
    suspend fun findDeleted() = find(
        dirty().and(PlanInstanceTable.DELETED).isEqual(1).and(PlanInstanceTable.REMOTE_ID).compare(">", 0)
    )

    /**
     * Updated and new instances differ only in whether the remote id is set.
     */
    suspend fun findUpdated() = find(
        dirty().and(PlanInstanceTable.DELETED).isEqual(0).and(PlanInstanceTable.REMOTE_ID).isNotNull()
    )

    suspend fun findNew() = find(
        dirty().and(PlanInstanceTable.DELETED).isEqual(0).and(PlanInstanceTable.REMOTE_ID).isNull()
    )

    /**
     * Every query here starts by selecting rows with DIRTY = 1.
     */
    private fun dirty() = SqlQueryBuilder().selectAllFrom(PlanInstanceTable.TABLE).where(PlanInstanceTable.DIRTY).isEqual(1)

    private suspend fun find(builder: SqlQueryBuilder): List<PlanInstance> = withContext(Dispatchers.IO) {
        SelectDatabaseOperation(builder.build()).execute().mapToList(PlanInstanceCursorMapper)
    }

    private object PlanInstanceCursorMapper : Mapper(), Mapper.CursorMapper<PlanInstance> {
        /**
         * The DIRTY column is not read. Dates go through Timestamp.fromLong, and remote id stays
         * null for unsent instances.
         */
        override fun fromCursor(cursor: Cursor) = PlanInstance(
            planId = CursorHelper.getLong(cursor, PlanInstanceTable.PLAN_ID),
            startDate = Timestamp.fromLong(CursorHelper.getLong(cursor, PlanInstanceTable.START_DATE)),
            endDate = Timestamp.fromLong(CursorHelper.getLong(cursor, PlanInstanceTable.END_DATE)),
            localId = CursorHelper.getLong(cursor, PlanInstanceTable.ID),
            remoteId = CursorHelper.getNullableLong(cursor, PlanInstanceTable.REMOTE_ID),
            isDeleted = CursorHelper.getBoolean(cursor, PlanInstanceTable.DELETED),
        )
    }
}
