package velrato.android.activity_core.domain.db.plandefinition

import android.database.Cursor
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapToList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PlanDefinitionRepository @Inject constructor() {

    /** The plans a query on [PlanDefinitionTable] selects, without their activities. */
    suspend fun findByQuery(query: SqlQueryBuilder.Query): List<PlanDefinition> = withContext(Dispatchers.IO) {
        SelectDatabaseOperation(query).execute().mapToList(PlanDefinitionCursorMapper)
    }

    private object PlanDefinitionCursorMapper : Mapper(), Mapper.CursorMapper<PlanDefinition> {
        override fun fromCursor(cursor: Cursor) = PlanDefinition(
            localId = CursorHelper.getLong(cursor, PlanDefinitionTable.ID),
            remoteId = CursorHelper.getNullableLong(cursor, PlanDefinitionTable.REMOTE_ID),
            name = CursorHelper.getString(cursor, PlanDefinitionTable.NAME),
        )
    }
}
