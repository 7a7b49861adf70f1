/*
 * Turns one result row from a workout history query into a WorkoutHistoryItem by reading the id,
 * plan instance id, start and end timestamps and the two plan names by column name. A blank plan
 * name is replaced by a localized "untitled" string from the injected ResourceRetriever.
 */
package velrato.android.virtuagym.presentation.screen.workout.history.model

import android.database.Cursor
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionTable
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import javax.inject.Inject

class WorkoutHistoryItemMapper @Inject constructor() : Mapper(), Mapper.CursorMapper<WorkoutHistoryItem> {

    /**
     * Field-injected, so it must be set before fromCursor runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    override fun fromCursor(cursor: Cursor): WorkoutHistoryItem {
        val id = CursorHelper.getLong(cursor, "_id")
        val planInstId = CursorHelper.getLong(cursor, "plan_inst_id")
        val startDateTimestamp = Timestamp.Factory.fromLong(CursorHelper.getLong(cursor, "start_date"))
        val endDateTimestamp = Timestamp.Factory.fromLong(CursorHelper.getLong(cursor, "end_date"))
        var name = CursorHelper.getString(cursor, PlanDefinitionTable.NAME)
        val customName = CursorHelper.getString(cursor, PlanDefinitionTable.CUSTOM_NAME)

        // Only name gets the fallback; a null or empty customName is passed on unchanged, so
        // callers choosing between the two must handle that themselves.
        if (name.isNullOrEmpty()) {
            name = resourceRetriever.getString(R.string.workout_history_untitled)
        }

        return WorkoutHistoryItem(
            workoutId = id,
            planInstId = planInstId,
            startDate = startDateTimestamp,
            endDate = endDateTimestamp,
            name = name,
            customName = customName
        )
    }
}
