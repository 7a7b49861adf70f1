/*
 * Inserts a list of activities and supplies the row-building code that updates also use.
 * insertItem takes one item, builds its row with values, and writes the new row id back into that
 * Activity, so the caller's object holds its local id afterwards. ActivityDataMapper.update
 * rewrites a whole row through values as well.
 */
package velrato.android.activity_core.domain.db.activity.operation

import android.content.ContentValues
import velrato.android.activity_core.domain.db.activity.ActivityTable
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.common.data.db.operation.AsyncDatabaseListTransaction

/**
 * Stores activities; those made on this device are dirty until the sync has sent them, those from
 * the backend ([dirty] false) are clean.
 */
class InsertActivities(activities: List<Activity>, private val dirty: Boolean = true) : AsyncDatabaseListTransaction(activities) {

    override fun insertItem(item: Any?): Int {
        // The cast throws ClassCastException for any item that is not an Activity.
        val activity = item as Activity
        val values = values(activity, dirty)
        // SQLiteDatabase.insert returns -1 on failure. takeIf turns that into a null id, so a
        // failed insert leaves activity.id null and counts 0.
        activity.id = database.insert(ActivityTable.TABLE, null, values).takeIf { it > 0 }
        return if (activity.id != null) 1 else 0
    }

    companion object {
        /** The row of [activity], to insert or to update. */
        fun values(activity: Activity, dirty: Boolean = true) = ContentValues().apply {
            put(ActivityTable.ACTIVITY_DEFINITION_ID, activity.activityDefinitionId)
            put(ActivityTable.USER_ID, activity.userId)
            put(ActivityTable.PLAN_DEFINITION_LOCAL_ID, activity.planDefinitionLocalId)
            put(ActivityTable.DAY_INDEX, activity.dayIndex)
            put(ActivityTable.TIMESTAMP, activity.timestamp?.toLong())
            put(ActivityTable.TIMESTAMP_EDIT, activity.timestampEdit.toLong())
            put(ActivityTable.DONE, activity.done)
            put(ActivityTable.STEPS, activity.steps)
            // Stored in seconds, the same unit ActivityCursorMapper reads it back with.
            put(ActivityTable.DURATION, activity.duration.inSeconds())
            // Sets of 10 and 8 reps give "10,8". An activity without sets gets an empty string,
            // which the cursor mapper reads back as no sets.
            put(ActivityTable.SETS, activity.sets.joinToString(",") { it.reps.toString() })
            // The Boolean is bound as 1 or 0 in SQLite.
            put(ActivityTable.DIRTY, dirty)
            // Because this is always 0, ActivityDataMapper.update(activity), which writes through
            // values, also resets deleted to 0 and sets dirty to 1.
            put(ActivityTable.DELETED, 0)
            put(ActivityTable.KCAL, activity.kcal)
            put(ActivityTable.DISTANCE, activity.distance.value)
            put(ActivityTable.DISTANCE_UNIT, activity.distance.unit.name)
            put(ActivityTable.SPEED, activity.speed.value)
            put(ActivityTable.EXTERNAL_ID, activity.externalId)
            put(ActivityTable.EXTERNAL_SOURCE, activity.externalSource)
            put(ActivityTable.ORDER, activity.order)
        }
    }
}
