/*
 * Turns the current row of the activity table into an Activity, reading each column by name
 * through CursorHelper. Nullable columns stay null where the model allows it. Missing kcal and
 * order become 0, a missing distance unit becomes KM, and timestamps are wrapped as Timestamp.
 * Sets are stored as reps joined by commas and are split back into ActivitySet items.
 */
package velrato.android.activity_core.domain.db.activity

import android.database.Cursor
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.ActivitySet
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

object ActivityCursorMapper : Mapper(), Mapper.CursorMapper<Activity> {
    /**
     * The cursor must already sit on a row. For sets, "10,8," gives reps 10 and 8, and a null or
     * empty string gives no sets; a non-numeric part throws NumberFormatException. Duration is
     * read as seconds. Speed is always taken as KPH, because only its value is stored. An unknown
     * unit name makes DistanceUnit.valueOf throw.
     */
    override fun fromCursor(cursor: Cursor) = Activity(
        activityDefinitionId = CursorHelper.getInt(cursor, ActivityTable.ACTIVITY_DEFINITION_ID),
        userId = CursorHelper.getLong(cursor, ActivityTable.USER_ID),
        id = CursorHelper.getLong(cursor, ActivityTable.ID),
        planDefinitionLocalId = CursorHelper.getNullableLong(cursor, ActivityTable.PLAN_DEFINITION_LOCAL_ID),
        dayIndex = CursorHelper.getNullableInt(cursor, ActivityTable.DAY_INDEX),
        timestamp = CursorHelper.getNullableLong(cursor, ActivityTable.TIMESTAMP)?.let { Timestamp.fromLong(it) },
        done = CursorHelper.getBoolean(cursor, ActivityTable.DONE),
        steps = CursorHelper.getNullableInt(cursor, ActivityTable.STEPS),
        duration = Duration(CursorHelper.getLong(cursor, ActivityTable.DURATION), TimeUnit.SECONDS),
        sets = CursorHelper.getString(cursor, ActivityTable.SETS).orEmpty().split(',').filter { it.isNotEmpty() }
            .map { ActivitySet(it.toInt()) },
        timestampEdit = Timestamp.fromLong(CursorHelper.getLong(cursor, ActivityTable.TIMESTAMP_EDIT)),
        kcal = CursorHelper.getNullableInt(cursor, ActivityTable.KCAL) ?: 0,
        distance = Distance(
            CursorHelper.getFloat(cursor, ActivityTable.DISTANCE),
            CursorHelper.getString(cursor, ActivityTable.DISTANCE_UNIT)?.let { DistanceUnit.valueOf(it) } ?: DistanceUnit.KM
        ),
        speed = Speed(CursorHelper.getFloat(cursor, ActivityTable.SPEED), SpeedUnit.KPH),
        externalId = CursorHelper.getString(cursor, ActivityTable.EXTERNAL_ID),
        externalSource = CursorHelper.getString(cursor, ActivityTable.EXTERNAL_SOURCE),
        order = CursorHelper.getNullableInt(cursor, ActivityTable.ORDER) ?: 0,
    )
}
