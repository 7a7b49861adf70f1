/*
 * Loads activities by id and pairs each with its definition row, on the IO dispatcher. One query
 * fetches all the requested activities, then one query per activity fetches its definition.
 * Activities whose definition row is missing are dropped, and each result keeps the default audio
 * settings, which are not muted.
 */
package velrato.android.activity_core.domain.model.activityinfo

import velrato.android.activity_core.domain.db.activity.ActivityCursorMapper
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.db.activitydefinition.ActivityDefinitionTable
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.extensions.mapToList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Stored activities with their definitions; an activity whose definition is not stored is left out. */
class ActivityInfoRepository @Inject constructor() {

    suspend fun getActivityInfos(activityIds: List<Long>): List<ActivityInfo> = withContext(Dispatchers.IO) {
        // With no ids, it returns without touching the database.
        if (activityIds.isEmpty()) return@withContext emptyList()
        val db = VelratoAppBase.getInstance().database.readableDatabase
        // One placeholder per id, e.g. ids [4, 9] give "?,?", and the ids are bound as strings in
        // the same order.
        val marks = activityIds.joinToString(",") { "?" }
        val activities = db.rawQuery(
            "SELECT * FROM ${ActivityTable.TABLE} WHERE ${ActivityTable.ID} IN ($marks)", activityIds.map { it.toString() }.toTypedArray()
        ).mapToList(ActivityCursorMapper)
        // The results follow the rows the activity query returned, not necessarily the order of
        // activityIds. A duplicated id matches its row only once.
        activities.mapNotNull { activity ->
            db.rawQuery(
                "SELECT * FROM ${ActivityDefinitionTable.TABLE} WHERE ${ActivityDefinitionTable.ID} = ?",
                arrayOf(activity.activityDefinitionId.toString())
            ).use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                // DURATION_TYPE must hold the name of a Type constant: a null value throws through
                // !!, and an unknown name makes valueOf throw. A null GPS_TRACKABLE_TYPE becomes
                // 0.
                val definition = ActivityDefinition(
                    id = CursorHelper.getInt(cursor, ActivityDefinitionTable.ID),
                    durationType = Type.valueOf(CursorHelper.getString(cursor, ActivityDefinitionTable.DURATION_TYPE)!!),
                    intensity = CursorHelper.getFloat(cursor, ActivityDefinitionTable.INTENSITY),
                    isCardio = CursorHelper.getBoolean(cursor, ActivityDefinitionTable.IS_CARDIO),
                    gpsTrackableType = CursorHelper.getNullableInt(cursor, ActivityDefinitionTable.GPS_TRACKABLE_TYPE) ?: 0,
                )
                ActivityInfo(activity, definition)
            }
        }
    }
}
