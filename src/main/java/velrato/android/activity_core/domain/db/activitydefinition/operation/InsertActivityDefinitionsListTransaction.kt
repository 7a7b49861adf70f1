/*
 * Writes activity definitions to the definition table, one row per item. The base list transaction
 * calls insertItem once for each definition and gets back 1 when a row was written or 0 when none
 * was.
 */
package velrato.android.activity_core.domain.db.activitydefinition.operation

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/** With [replace], a definition already stored under the same id is overwritten, else it is kept. */
class InsertActivityDefinitionsListTransaction(
    definitions: List<ActivityDefinition>,
    private val replace: Boolean,
) : AsyncDatabaseListTransaction(definitions) {

    override fun insertItem(item: Any?): Int {
        // The cast throws a ClassCastException if the list holds anything other than an
        // ActivityDefinition.
        val definition = item as ActivityDefinition
        val values = ContentValues().apply {
            put(ActivityDefinitionTable.ID, definition.id)
            put(ActivityDefinitionTable.DURATION_TYPE, definition.durationType.name)
            put(ActivityDefinitionTable.INTENSITY, definition.intensity)
            put(ActivityDefinitionTable.IS_CARDIO, definition.isCardio)
            put(ActivityDefinitionTable.NAME, definition.name)
            put(ActivityDefinitionTable.IMAGE, definition.image)
            // Equipment is stored as comma-joined text, so ["mat", "band"] becomes "mat,band". An
            // empty list becomes empty text, which ActivityQueryBuilder's equipment query leaves
            // out. Null muscle group lists stay null in their columns.
            put(ActivityDefinitionTable.EQUIPMENT, definition.equipment.joinToString(","))
            put(ActivityDefinitionTable.GPS_TRACKABLE_TYPE, definition.gpsTrackableType)
            put(ActivityDefinitionTable.PRIMARY_MUSCLE_GROUPS, definition.primaryMuscleGroups?.joinToString(","))
            put(ActivityDefinitionTable.SECONDARY_MUSCLE_GROUPS, definition.secondaryMuscleGroups?.joinToString(","))
        }
        // With CONFLICT_IGNORE, an existing row with the same id makes insertWithOnConflict return
        // -1, so that definition counts 0. With CONFLICT_REPLACE, the old row is removed and the
        // new one is inserted.
        val conflict = if (replace) SQLiteDatabase.CONFLICT_REPLACE else SQLiteDatabase.CONFLICT_IGNORE
        return if (database.insertWithOnConflict(ActivityDefinitionTable.TABLE, null, values, conflict) > 0) 1 else 0
    }
}
