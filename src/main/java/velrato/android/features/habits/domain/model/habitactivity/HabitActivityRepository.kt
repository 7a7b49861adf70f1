/*
 * Loads the signed-in user's activities for a range of days and joins each with its activity
 * definition's duration type, intensity and cardio flag, wrapping the result as HabitActivity. The
 * query runs on the IO dispatcher, and rows come back ordered by timestamp.
 */
package velrato.android.features.habits.domain.model.habitactivity

import velrato.android.activity_core.domain.db.activity.ActivityCursorMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HabitActivityRepository @Inject constructor(private val userDetails: UserDetails) {

    /** The signed-in user's activities on the days from [from] to [to] (both included), not deleted. */
    suspend fun getHabitActivities(from: Timestamp, to: Timestamp): List<HabitActivity> = withContext(Dispatchers.IO) {
        // The bounds are widened to whole days: from goes to its start of day and to goes to its
        // end of day. BETWEEN includes both ends, so passing the same day twice returns every
        // activity of that day. The user id and both bounds are bound as strings.
        val query = SqlQueryBuilder.Query(
            "SELECT a.*, d.${ActivityDefinitionTable.DURATION_TYPE}, d.${ActivityDefinitionTable.INTENSITY}, " +
                "d.${ActivityDefinitionTable.IS_CARDIO} FROM ${ActivityTable.TABLE} a " +
                "JOIN ${ActivityDefinitionTable.TABLE} d ON d.${ActivityDefinitionTable.ID} = a.${ActivityTable.ACTIVITY_DEFINITION_ID} " +
                "WHERE a.${ActivityTable.USER_ID} = ? AND a.${ActivityTable.DELETED} = 0 " +
                "AND a.${ActivityTable.TIMESTAMP} BETWEEN ? AND ? ORDER BY a.${ActivityTable.TIMESTAMP}",
            arrayOf(userDetails.userId.toString(), from.startOfDay().toLong().toString(), to.endOfDay().toLong().toString())
        )
        // use closes the cursor once the list is built, and also when mapping a row throws.
        SelectDatabaseOperation(query).execute().use { cursor ->
            buildList {
                // Each row becomes one HabitActivity, in the query's timestamp order.
                while (cursor.moveToNext()) {
                    // A null duration type fails the !!, and a name matching no Type constant
                    // makes valueOf throw. Either case ends the whole load instead of skipping the
                    // row.
                    add(
                        HabitActivity(
                            ActivityCursorMapper.fromCursor(cursor),
                            Type.valueOf(CursorHelper.getString(cursor, ActivityDefinitionTable.DURATION_TYPE)!!),
                            CursorHelper.getFloat(cursor, ActivityDefinitionTable.INTENSITY),
                            CursorHelper.getBoolean(cursor, ActivityDefinitionTable.IS_CARDIO)
                        )
                    )
                }
            }
        }
    }
}
