package velrato.android.features.habits.domain

import velrato.android.common.data.unit.Timestamp
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import javax.inject.Inject

class HabitWeekInteractor @Inject constructor(
    val habitInteractor: HabitInteractor,
    private val habitActivityDataInteractor: HabitActivityDataInteractor,
    private val bodyMetricRepository: BodyMetricRepository = BodyMetricRepository(),
) {

    /**
     * The signed-in user's habit of [habitType] over the week of [week], each day under the habit as
     * set that day. Null when the habit was not set by the week's end, unless [createMissingHabits]
     * fills the week with a new habit.
     */
    suspend fun getHabitWeek(habitType: HabitType, week: Timestamp, createMissingHabits: Boolean = false): HabitWeek? {
        val weekStart = week.startOfWeek()
        val habitsByDayIndex = (0 until 7).mapNotNull { dayIndex ->
            habitInteractor.habitRepository.getHabits(weekStart.plusDays(dayIndex), arrayOf(habitType), null)[habitType]
                ?.let { dayIndex to it }
        }.toMap()
        val weeks = ArrayList<HabitWeek>()
        DailyGoalsWeekMapper(habitsByDayIndex, createMissingHabits, habitActivityDataInteractor, weekStart, ArrayList<HabitDay>(), weeks)
            .invoke(habitType)
        val metricType = habitType.connectedBodyMetricType ?: return weeks.firstOrNull()
        // A logged habit's progress is the body metric the user logged that day.
        return weeks.firstOrNull()?.let { habitWeek ->
            habitWeek.copy(days = habitWeek.days.map { day ->
                day.copy(progress = bodyMetricRepository.getBodyMetric(metricType, day.timestamp, habitWeek.habit.userId)?.value ?: 0f)
            })
        }
    }

    /** The weeks of the given habits' types, in the order of [habits]. */
    suspend fun getHabitWeeks(habits: Map<HabitType, Habit>, week: Timestamp, createMissingHabits: Boolean): List<HabitWeek> =
        habits.keys.mapNotNull { getHabitWeek(it, week, createMissingHabits) }

    /** The signed-in user's active habits over the week of [week], one week per habit type. */
    suspend fun getHabitsOfWeek(week: Timestamp): List<HabitWeek> =
        HabitType.entries.mapNotNull { getHabitWeek(it, week) }.filter { it.habit.isActive }

    /** The weeks of [getHabitsOfWeek] whose goal is met. */
    suspend fun getCompletedHabitWeeks(week: Timestamp): List<HabitWeek> = getHabitsOfWeek(week).filter { it.isCompleted() }
}
