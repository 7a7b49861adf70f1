/*
 * Reads habit settings from the local habit table, where each row is one setting of a habit from
 * its start date on. Both lookups go through find, which selects one user's rows of one type on
 * the IO dispatcher and maps them with HabitCursorMapper, while the caller's block adds the date
 * filter and the order. getHabits keeps, per type, the newest row starting by the end of the given
 * day; getHabitWithStartDate keeps the oldest row.
 */
package velrato.android.features.habits.domain.db.habit

import android.database.Cursor
import velrato.android.common.data.Mapper
import velrato.android.common.data.db.CursorHelper
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.mapToList
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HabitRepository @Inject constructor(private val userDetails: UserDetails) {

    /** For each of [types], the habit as set on the day of [timestamp]; a type not set by then is left out. */
    suspend fun getHabits(timestamp: Timestamp, types: Array<HabitType>, userId: Int?): Map<HabitType, Habit> =
        types.mapNotNull { type ->
            find(type, userId ?: userDetails.userId) {
                // endOfDay lets a setting that starts later on the same day count for that day,
                // and the descending order makes the newest start win, with the higher id breaking
                // ties. Example: with settings starting Monday and Wednesday, asking for Thursday
                // gives Wednesday's row and asking for Tuesday gives Monday's.
                and(HabitTable.START_DATE).compare("<=", timestamp.endOfDay().toLong())
                    .orderByDesc(HabitTable.START_DATE, HabitTable.ID)
            }.firstOrNull()?.let { type to it }
        }.toMap()

    /** The first setting of the habit, whose start date is when the habit began. */
    suspend fun getHabitWithStartDate(type: HabitType, userId: Int): Habit? =
        find(type, userId) { orderByAsc(HabitTable.START_DATE, HabitTable.ID) }.firstOrNull()

    /**
     * query gets the builder after the user and type conditions, so its and() extends that where
     * clause.
     */
    private suspend fun find(type: HabitType, userId: Int, query: SqlQueryBuilder.() -> SqlQueryBuilder) =
        withContext(Dispatchers.IO) {
            val builder = SqlQueryBuilder().selectAllFrom(HabitTable.TABLE)
                .where(HabitTable.USER_ID).isEqual(userId)
                .and(HabitTable.TYPE_KEY).isEqual(type.technicalValue)
                .query()
            // Returns every matching row; both callers keep only the first.
            SelectDatabaseOperation(builder.build()).execute().mapToList(HabitCursorMapper)
        }

    private object HabitCursorMapper : Mapper(), Mapper.CursorMapper<Habit> {
        /**
         * A type text that matches no HabitType makes first throw NoSuchElementException. A null
         * active_days means every day, and an index that matches no Habit.Day is dropped.
         */
        override fun fromCursor(cursor: Cursor) = Habit(
            type = HabitType.entries.first { it.technicalValue == CursorHelper.getString(cursor, HabitTable.TYPE_KEY) },
            key = CursorHelper.getString(cursor, HabitTable.KEY)!!,
            goal = CursorHelper.getFloat(cursor, HabitTable.GOAL),
            isDaily = CursorHelper.getBoolean(cursor, HabitTable.IS_DAILY),
            userId = CursorHelper.getInt(cursor, HabitTable.USER_ID),
            startDate = Timestamp.fromLong(CursorHelper.getLong(cursor, HabitTable.START_DATE)),
            isActive = CursorHelper.getBoolean(cursor, HabitTable.IS_ACTIVE),
            goalReached = CursorHelper.getBoolean(cursor, HabitTable.GOAL_REACHED),
            activeDays = CursorHelper.getString(cursor, HabitTable.ACTIVE_DAYS)?.split(',')
                ?.mapNotNull { index -> Habit.Day.entries.find { it.dayIndex.toString() == index } }?.toSet() ?: Habit.Day.entries.toSet(),
        )
    }
}
