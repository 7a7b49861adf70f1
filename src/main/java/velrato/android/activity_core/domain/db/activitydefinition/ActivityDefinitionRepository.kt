/*
 * Reads stored activity definitions. findByQuery runs a built query on the IO dispatcher and maps
 * each row through the private cursor mapper; findAll does the same with a select of the whole
 * table. The mapper splits the comma-joined equipment and muscle-group columns back into lists.
 */
package velrato.android.activity_core.domain.db.activitydefinition

import android.database.Cursor
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.extensions.mapToList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityDefinitionRepository @Inject constructor() {

    /**
     * The query must return rows with every column the mapper reads by name.
     */
    suspend fun findByQuery(query: SqlQueryBuilder.Query): List<ActivityDefinition> = withContext(Dispatchers.IO) {
        SelectDatabaseOperation(query).execute().mapToList(ActivityDefinitionCursorMapper)
    }

    suspend fun findAll(): List<ActivityDefinition> = findByQuery(SqlQueryBuilder().selectAllFrom(ActivityDefinitionTable.TABLE).build())

    private object ActivityDefinitionCursorMapper : Mapper(), Mapper.CursorMapper<ActivityDefinition> {
        // durationType must be stored and be a name of Type. A null value fails the !! with
        // NullPointerException, and an unknown name makes valueOf throw IllegalArgumentException.
        // Equipment becomes an empty list when its column is null or empty.
        override fun fromCursor(cursor: Cursor) = ActivityDefinition(
            id = CursorHelper.getInt(cursor, ActivityDefinitionTable.ID),
            durationType = Type.valueOf(CursorHelper.getString(cursor, ActivityDefinitionTable.DURATION_TYPE)!!),
            intensity = CursorHelper.getFloat(cursor, ActivityDefinitionTable.INTENSITY),
            isCardio = CursorHelper.getBoolean(cursor, ActivityDefinitionTable.IS_CARDIO),
            name = CursorHelper.getString(cursor, ActivityDefinitionTable.NAME).orEmpty(),
            image = CursorHelper.getString(cursor, ActivityDefinitionTable.IMAGE),
            equipment = CursorHelper.getString(cursor, ActivityDefinitionTable.EQUIPMENT).orEmpty().split(',').filter { it.isNotEmpty() },
            primaryMuscleGroups = ids(cursor, ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS),
            secondaryMuscleGroups = ids(cursor, ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS),
        )

        // Unlike equipment, a null column stays null here. For example, "3,7" gives [3, 7], ""
        // gives an empty list, and a non-numeric part throws NumberFormatException.
        private fun ids(cursor: Cursor, column: String) = CursorHelper.getString(cursor, column)?.split(',')?.filter { it.isNotEmpty() }?.map { it.toInt() }
    }
}
