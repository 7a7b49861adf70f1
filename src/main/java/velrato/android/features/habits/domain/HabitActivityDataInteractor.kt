/*
 * Turns habit activities into progress totals. Each total is a pair: the first value comes from
 * activities marked done, the second from those not done. `getActivityTotalsByType` chooses the
 * metric by habit type: step counts, strength set counts, or minutes through `sumDurations`.
 * `mapToHabitWeeks` applies it to every habit for each day of a week.
 * `getStreakWeeksToFixByActivities` reports which weeks contain activities. The collaborators are
 * field-injected and must be set before any method runs.
 */
package velrato.android.features.habits.domain

import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.model.activity.ActivityDurationCalculator
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.domain.model.habitactivity.HabitActivity
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject

/**
 * The dependencies are `lateinit` fields, so reading one before injection throws
 * `UninitializedPropertyAccessException`.
 */
class HabitActivityDataInteractor @Inject constructor() {
    @Inject
    lateinit var activityDurationCalculator: ActivityDurationCalculator

    @Inject
    lateinit var habitFactory: HabitFactory

    @Inject
    lateinit var habitActivityRepository: HabitActivityRepository

    @Inject
    lateinit var activityRepository: ActivityRepository

    @Inject
    lateinit var userDetails: UserDetails
    
    /**
     * A null `userId` falls back to the signed-in user. Activities without a timestamp are
     * dropped. `distinct` collapses several activities in the same week into one week start and
     * keeps first-seen order.
     */
    suspend fun getStreakWeeksToFixByActivities(startDate: Long, userId: Int?): List<Timestamp> {
        val id = userId ?: userDetails.userId

        return activityRepository
            .getActivitiesSince( startDate, id)
            .mapNotNull { it.timestamp?.startOfWeek() }
            .distinct()
    }

    fun getActivityTotalsByType(
        type: HabitType,
        activities: List<HabitActivity>
    ): Pair<Float, Float> {
        return when (type) {
            HabitType.STEPS -> {
                // Only done activities with positive steps count, which is what lets `!!` hold.
                // The second value is always 0. For example, done 3000, done 0 and not-done 500
                // give 3000f to 0f.
                activities
                    .filter { it.activity.done && (it.activity.steps ?: 0) > 0 }
                    .sumOf { it.activity.steps!! }.toFloat() to 0f
            }

            HabitType.STRENGTH -> {
                activities
                    .filter { it.type == Type.STRENGTH }
                    .fold(0f to 0f) { (personalSum, clubSum), habitActivity ->
                        val setCount = habitActivity.activity.sets.size.toFloat()
                        if (habitActivity.activity.done) {
                            personalSum + setCount to clubSum
                        } else {
                            personalSum to clubSum + setCount
                        }
                    }
            }

            HabitType.CARDIO -> {
                sumDurations(
                    activities,
                    incline = false,
                    { it.isCardio }
                )
            }

            HabitType.EXERCISE -> {
                sumDurations(
                    activities,
                    incline = true,
                    { true }
                )
            }

            // This matches activities typed CARDIO that are not flagged `isCardio`, so it does not
            // overlap the CARDIO branch.
            HabitType.ADL -> {
                sumDurations(
                    activities,
                    incline = false,
                    { !it.isCardio && it.type == Type.CARDIO }
                )
            }

            else -> 0f to 0f
        }
    }

    /**
     * `typer` selects which activities count. Each duration is in seconds and is divided by 60 to
     * give minutes, so 90 s adds 1.5f.
     */
    fun sumDurations(
        activities: List<HabitActivity>,
        incline: Boolean,
        typer: (HabitActivity) -> Boolean,
    ): Pair<Float, Float> {
        return activities
            .filter { typer(it) }
            .fold(0f to 0f) { (personalSum, clubSum), activity ->
                val type = if (activity.type == Type.CARDIO && activity.intensity > 4.5
                    || activity.isCardio
                ) {
                    Type.CARDIO
                } else {
                    Type.STRENGTH
                }
                val duration = ActivityDurationCalculator.calculate(
                    activity.activity, type, incline
                )

                if (activity.activity.done) {
                    personalSum + (duration.inSeconds() / 60.0f) to clubSum
                } else {
                    personalSum to clubSum + (duration.inSeconds() / 60.0f)
                }
            }
    }

    suspend fun mapToHabitWeeks( habits: List<Habit>, startDate: Timestamp): List<HabitWeek> {
        val activities = habitActivityRepository
            .getHabitActivities(startDate.startOfWeek(), startDate.endOfWeek())
            .groupBy { it.date }

        val calendar = startDate.startOfWeek().toCalendar()

        return buildMap<Habit, MutableList<HabitDay>> {
            repeat(7) {
                // A fixed pattern and locale keep the key independent of device settings. The key
                // must match the string form of `HabitActivity.date` for a day's activities to be
                // found.
                val dayKey = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(calendar.time)
                val activitiesForDay = activities[dayKey] ?: emptyList()
                val timestamp = Timestamp.fromMillis(calendar.timeInMillis)
                habits.forEach { habit ->
                    val (personal, club) = getActivityTotalsByType(habit.type, activitiesForDay)
                    val isGoalReached = habit.isGoalReached(timestamp)

                    // `buildMap` keeps insertion order, so the weeks follow the order of `habits`.
                    // Equal habits share one list and collect days for both. An empty `habits`
                    // list yields an empty result.
                    getOrPut(habit) {
                        mutableListOf()
                    }.add(
                        HabitDay(
                            timestamp,
                            habit.goal,
                            personal,
                            club,
                            isGoalReached
                        )
                    )
                }
                // The calendar advances only after every habit has received its entry for the
                // current day.
                calendar.add(Calendar.DAY_OF_YEAR, 1)
            }
        }.map { HabitWeek(it.key, it.value) }
    }
}
