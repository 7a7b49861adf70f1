/*
 * Fetches the user's habit settings from the habits API and maps each one to a Habit. It keeps
 * only those that differ from what the local repository holds for that type at that start date,
 * then inserts them. Settings with an unknown type are dropped.
 */
package velrato.android.features.habits.domain.sync

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import javax.inject.Inject

/** Brings the signed-in user's habit settings from the backend into the local habits. */
class HabitsSync @Inject constructor() {

    /** Stores each setting the device does not hold yet; returns how many were new. */
    suspend fun sync(): Int {
        val common = CommonInjector.commonComponent
        val userId = common.userDetails.userId
        val habitRepository = HabitRepository(common.userDetails)
        // A setting whose type matches no HabitType.technicalValue maps to null and is dropped.
        // active_days holds Calendar day numbers that are matched against Day.dayIndex, and
        // numbers outside the seven days are ignored.
        val newHabits = common.retrofitApiClient.habitsApiClient.value.getHabits(userId).mapNotNull { json ->
            val type = HabitType.entries.find { it.technicalValue == json.type } ?: return@mapNotNull null
            Habit(
                type = type,
                key = type.technicalValue,
                goal = json.goal,
                isDaily = json.is_daily,
                userId = userId,
                startDate = Timestamp.fromLong(json.start_date),
                isActive = json.is_active,
                activeDays = Habit.Day.entries.filter { it.dayIndex in json.active_days }.toSet(),
            )
        }.filter { habit -> habitRepository.getHabits(habit.startDate, arrayOf(habit.type), userId)[habit.type] != habit }
        // The filter above compares whole Habits by data-class equality, which ignores
        // clickListener because it is declared in the body. Any differing constructor field
        // therefore counts as new. The count returned is InsertHabits' result.
        return InsertHabits(newHabits).execute()
    }
}
