/*
 * Builds one week of daily goal progress for a single habit type and appends the results to the
 * caller's `days` and `weeks` lists. The seven day indexes are walked in order, and
 * `lastValidHabit` carries across them. A day with no habit of its own reuses the most recent
 * earlier one. If there is none yet, a new habit is created, or the day is skipped when creation
 * is disabled. Each day's activities are loaded and totalled through `interactor`. A `HabitWeek`
 * is added only if some habit was found or created.
 */
package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek

class DailyGoalsWeekMapper(
    private val habitsByDayIndex: Map<Int, Habit>,
    private val createMissingHabits: Boolean,
    private val interactor: HabitActivityDataInteractor,
    private val weekStart: Timestamp,
    private val days: ArrayList<HabitDay>,
    private val weeks: ArrayList<HabitWeek>
) {
    suspend operator fun invoke(
        habitType: HabitType
    ) {
        var lastValidHabit: Habit? = null
        ExtensionsUtils.forEachBlocking(
            0 until 7
        ) { dayIndex ->
            habitsByDayIndex[dayIndex]?.let { lastValidHabit = it }
            // A new habit is only created when no earlier day provided one
            if (lastValidHabit == null) {
                // With creation disabled, days before the first mapped index add no `HabitDay`.
                // For example, habits at indexes 2 and 5 give days 2–4 from the first habit and
                // days 5–6 from the second, and days 0–1 are skipped.
                if (!createMissingHabits) return@forEachBlocking
                lastValidHabit = interactor.habitFactory.createHabit(habitType)
            }
            val habit = habitsByDayIndex[dayIndex] ?: lastValidHabit!!

            // Adding `dayIndex` to the start of the week, not to `weekStart` itself, lets the
            // caller pass any moment inside the week.
            val timestamp = weekStart.startOfWeek().plusDays(dayIndex)
            val activities = interactor.habitActivityRepository.getHabitActivities(
                timestamp.withTime(0, 0, 0),
                timestamp.endOfDay()
            )

            val (pValue, cValue) = interactor.getActivityTotalsByType(
                habitType,
                activities
            )
            val isGoalReached = habit.isGoalReached(timestamp)

            days.add(
                HabitDay(
                    timestamp,
                    habit.goal,
                    pValue,
                    cValue,
                    isGoalReached
                )
            )
        }

        // The week takes the habit from the latest day that had one, paired with the whole `days`
        // list it was given.
        lastValidHabit?.let {
            weeks.add(HabitWeek(it, days))
        }
    }
}
