/*
 * Loads one user's stored habit streak updates of a single data event type from the local
 * database. The query runs on the IO dispatcher, and HabitStreakUpdateMapper turns each row into a
 * HabitStreakUpdate.
 */
package velrato.android.features.habits.domain.db.habitstreak

import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateMapper
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdateTable
import velrato.android.common.data.db.SqlQueryBuilder
import velrato.android.common.data.db.operation.SelectDatabaseOperation
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.mapToList
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class HabitStreakUpdateRepository @Inject constructor() {

    /** The user's updates of [dataEventType] recorded at or after [since]. */
    suspend fun getHabitStreakUpdates(
        since: Timestamp,
        dataEventType: HabitStreakDataEventType,
        userId: Int,
    ): List<HabitStreakUpdate> = withContext(Dispatchers.IO) {
        // The >= bound is inclusive, so an update stored exactly at since is returned; since is
        // compared through its toLong value.
        val query = SqlQueryBuilder().selectAllFrom(HabitStreakUpdateTable.TABLE_NAME)
            .where(HabitStreakUpdateTable.F_TIMESTAMP).compare(">=", since.toLong())
            .and(HabitStreakUpdateTable.F_DATA_EVENT_TYPE).isEqual(dataEventType.technicalValue)
            .and(HabitStreakUpdateTable.F_USER_ID).isEqual(userId)
            .build()
        // The query sets no order, so the list comes back in whatever order the database yields.
        SelectDatabaseOperation(query).execute().mapToList(HabitStreakUpdateMapper)
    }
}
