/*
 * Rebuilds each habit's streak and progress history and stores it as JSON in app preferences.
 * updateLocalStreakHistory picks the habits to process and works out which weeks need recomputing.
 * It starts from the last saved update, or the habit start date, and adds weeks reported by the
 * activity, body metric and streak update sources. For each such week it reads the days from
 * HabitWeekInteractor, refreshes the day and week ratios and the completed intervals, derives the
 * current and best streaks, and saves the record. getUserData and saveUserData both use
 * getStorageKey, so a read only finds data written under the same login state, and every injected
 * field must be set before any method runs.
 */
package velrato.android.features.habits.domain.db.habitstreak

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.habits.domain.HabitActivityDataInteractor
import velrato.android.features.habits.domain.HabitBodyMetricDataInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habitstreak.models.HabitStreakDataJsonModel
import velrato.android.features.habits.domain.db.habitstreak.models.HabitStreakDayDataJsonModel
import velrato.android.features.habits.domain.db.habitstreak.models.HabitStreakDayRatiosJsonModel
import velrato.android.features.habits.domain.db.habitstreak.models.HabitStreakWeekDataJsonModel
import velrato.android.features.habits.domain.db.habitstreak.models.HabitUserDataJsonModel
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.logging.Logger
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.TemporalAdjusters
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@StabilityInferred(parameters = 0)
class HabitStreakInteractor @Inject constructor() {

    /**
     * Field injection: reading any of these lateinit properties before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var habitRepository: HabitRepository

    @Inject
    lateinit var habitWeekInteractor: HabitWeekInteractor

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var habitStreakUpdateRepository: HabitStreakUpdateRepository

    @Inject
    lateinit var habitActivityDataInteractor: HabitActivityDataInteractor

    @Inject
    lateinit var habitBodyMetricDataInteractor: HabitBodyMetricDataInteractor

    /**
     * Maps the streak updates recorded since lastTimestampChecked to start-of-day timestamps,
     * falling back to the logged-in user when userId is null. It returns null instead of an empty
     * list, so the caller's ?.let adds nothing.
     */
    @Suppress("ReturnCount")
    private suspend fun getWeeksToFixByStreakUpdates(lastTimestampChecked: Timestamp, habitType: HabitType, userId: Int?): List<Timestamp>? {
        val streakUpdates = habitStreakUpdateRepository.getHabitStreakUpdates(
            lastTimestampChecked,
            habitType.habitStreakDataEventType,
            userId ?: userDetails.userId
        ).map {
            // dayIndex counts days since the epoch, so index 1 is 1970-01-02, which is 86400
            // seconds at UTC midnight.
            val date = LocalDate.of(1970, 1, 1).plusDays(it.dayIndex.toLong())
            Timestamp(date.atStartOfDay().toEpochSecond(ZoneOffset.UTC), TimeUnit.SECONDS).startOfDay()
        }.distinct()

        return streakUpdates.ifEmpty { null }
    }

    /**
     * Returns null when nothing is stored under the key; the adapter's fromJson may also yield
     * null.
     */
    fun getUserData(habitType: HabitType): HabitUserDataJsonModel? {
        val moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<HabitUserDataJsonModel> = moshi.adapter(
            HabitUserDataJsonModel::class.java
        )
        return VelratoAppBase.preferences.getString(getStorageKey(habitType))?.let {
            adapter.fromJson(it)
        }
    }

    /**
     * The user id is appended with no separator only when logged in, so logged-out data and each
     * user's data live under separate keys, e.g. technicalValue "water" and user 42 give
     * "habit_streak_data_water42".
     */
    fun getStorageKey(habitType: HabitType) =
        "habit_streak_data_" + habitType.technicalValue + (if (userDetails.isLoggedIn()) userDetails.userId else "")

    /**
     * Overwrites the whole stored record for this type and login state.
     */
    fun saveUserData(habitType: HabitType, habitUserDataJsonModel: HabitUserDataJsonModel) {
        val moshi = Moshi.Builder().build()
        val adapter: JsonAdapter<HabitUserDataJsonModel> = moshi.adapter(
            HabitUserDataJsonModel::class.java
        )
        VelratoAppBase.preferences.putString(
            getStorageKey(habitType),
            adapter.toJson(habitUserDataJsonModel)
        )
    }

    /**
     * Updates the locally saved streaks for the provided HabitType.
     * If no type is provided, it updates all active habits.
     */
    @Suppress("NestedBlockDepth", "ComplexCondition", "LongMethod", "ComplexMethod", "LoopWithTooManyJumpStatements")
    suspend fun updateLocalStreakHistory(habitType: HabitType? = null, userId: Int? = null) {
        // Repository and preference access runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            // Despite its name this is the start of today, used as the inclusive upper bound when
            // queueing weeks.
            val currentWeek = Timestamp.Factory.now().startOfDay()

            // With an explicit type, only the first habit week is used and no isActive filter
            // applies; a missing week becomes null and is dropped by filterNotNull.
            val typesToCheck = (if (habitType != null) {
                val habits = habitWeekInteractor.habitInteractor.habitRepository.getHabits(currentWeek, arrayOf(habitType), userId)
                listOf(habitWeekInteractor.getHabitWeeks(habits, currentWeek, false).firstOrNull())
            } else {
                val currentHabits = habitWeekInteractor.habitInteractor.habitRepository.getHabits(currentWeek, HabitType.entries.toTypedArray(), userId).filter { it.value.isActive }
                habitWeekInteractor.getHabitWeeks(currentHabits, currentWeek, false)
            }).filterNotNull().map {
                it.habit
            }

            typesToCheck.forEach { habit ->
                val userData = getUserData(habit.type)

                val lastStreakDataUpdateTimestamp: Timestamp
                val weeksToFix = mutableListOf<Timestamp>()

                if (userData != null) {
                    // With saved data, recomputing resumes from the day of the last save.
                    lastStreakDataUpdateTimestamp = Timestamp.Factory.fromSeconds(userData.timestampUpdated).startOfDay()
                    when (habit.type.habitStreakDataEventType) {
                        HabitStreakDataEventType.ACTIVITY -> {
                            val weeksFixedByActivities = habitActivityDataInteractor.getStreakWeeksToFixByActivities(userData.timestampUpdated, userId)

                            weeksToFix.addAll(weeksFixedByActivities)
                        }
                        HabitStreakDataEventType.BODY_METRIC -> {
                            // The !! requires every BODY_METRIC habit type to have a connected
                            // body metric type; otherwise this throws.
                            val weeksFixedByBodyMetrics = habitBodyMetricDataInteractor.getStreakWeeksToFixByBodyMetrics(userData.timestampUpdated, habit.type.connectedBodyMetricType!!, userId)

                            weeksToFix.addAll(weeksFixedByBodyMetrics)
                        }
                    }
                    // The raw saved seconds are passed, not rounded to the day, so only updates
                    // after the last save are returned.
                    getWeeksToFixByStreakUpdates(Timestamp(userData.timestampUpdated, TimeUnit.SECONDS), habit.type, userId)?.let {
                        weeksToFix.addAll(it)
                    }
                } else {
                    // Without saved data the habit start date is the starting point; when that is
                    // also unknown, the habit is skipped and nothing is saved for it.
                    val existingHabitData = habitRepository.getHabitWithStartDate(habit.type, userId ?: userDetails.userId)
                    val startDate = existingHabitData?.startDate

                    if (startDate != null) {
                        lastStreakDataUpdateTimestamp = startDate.startOfDay()
                    } else {
                        // Only continue if we know the habit start date, or we have added a
                        // HabitStreakDataJsonModel to local preferences.
                        return@forEach
                    }
                }

                val weeksDifference = lastStreakDataUpdateTimestamp.isBefore(currentWeek)
                // When the starting day is after today, for example after a clock change, no range
                // is queued and only the weeks reported by the data sources are refreshed.
                if (weeksDifference || currentWeek.seconds == lastStreakDataUpdateTimestamp.seconds) {
                    // Add the weeks between the current week and the last streak update timestamp
                    var currentWeekIterator = lastStreakDataUpdateTimestamp.startOfWeek()

                    // The do-while always queues the week of the last update at least once before
                    // stepping a week at a time.
                    do {
                        // Queues every week start from the starting week up to and including
                        // today; a start from last week's Wednesday with today being Tuesday
                        // queues last week and this week.
                        weeksToFix.add(currentWeekIterator)
                        currentWeekIterator = currentWeekIterator.nextWeek().startOfDay()
                    } while (currentWeekIterator.isBefore(currentWeek) || currentWeekIterator.seconds == currentWeek.seconds)
                }

                // Begins from the saved lists and maps, so only refetched days and weeks are
                // overwritten; the copies are mutable.
                val completedIntervals = userData?.streakDataJsonModel?.completedIntervals?.toMutableList() ?: mutableListOf()
                val currentDayRatiosData = userData?.dayDataJsonModel?.dayData?.toMutableMap() ?: mutableMapOf()
                val currentWeekRatiosData = userData?.weekDataJsonModel?.weekData?.toMutableMap() ?: mutableMapOf()

                // A week that HabitWeekInteractor cannot provide is skipped, leaving its saved
                // ratios and intervals unchanged.
                weeksToFix.distinct().forEach weeksToFixForEach@{ weekToFix ->
                    Logger.info("Habit streaks: updating streak data for week timestamp: ${weekToFix.toDisplayString()}")
                    val habitWeek = habitWeekInteractor.getHabitWeek(habit.type, weekToFix) ?: return@weeksToFixForEach

                    habitWeek.days.forEach { day ->
                        val dayIndex = day.timestamp.dayIndex()

                        // Updates the data for this particular day
                        currentDayRatiosData[dayIndex] = HabitStreakDayRatiosJsonModel(
                            true,
                            day.progress,
                            day.goal,
                            day.progressRatio,
                            day.goalRatio
                        )

                        // Daily habits track completion per day index, adding or removing it so
                        // that a day that is no longer completed drops out of the streak.
                        if (habitWeek.habit.isDaily) {
                            // Update streak data
                            val dayIndexTimeStampStart = day.timestamp.withTime(0, 0, 0).dayIndex()

                            if (day.isCompleted()) {
                                completedIntervals.add(dayIndexTimeStampStart)
                            } else {
                                completedIntervals.remove(dayIndexTimeStampStart)
                            }
                        }
                    }

                    // Updates the data for this particular week
                    currentWeekRatiosData[weekToFix.weekIndex()] = habitWeek.calculateProgressRatio()

                    // Other habits track completion per week index instead.
                    if (!habitWeek.habit.isDaily) {
                        // Update streak data
                        if (habitWeek.isCompleted()) {
                            completedIntervals.add(weekToFix.weekIndex())
                        } else {
                            completedIntervals.remove(weekToFix.weekIndex())
                        }
                    }
                }

                val dayRatiosJsonModel = HabitStreakDayDataJsonModel(
                    currentDayRatiosData
                )

                val weekRatiosJsonModel = HabitStreakWeekDataJsonModel(
                    currentWeekRatiosData
                )

                // Newest interval first
                val sortedCompletedIntervals = completedIntervals.distinct().sortedDescending()

                // With no completed intervals, every streak count and date is stored as zero.
                val habitStreak = if (sortedCompletedIntervals.isEmpty()) {
                    // Save empty values for streak data
                    HabitStreakDataJsonModel(
                        sortedCompletedIntervals,
                        0,
                        0,
                        0,
                        0,
                        0,
                    )
                } else {
                    // Daily habits store day indexes in completedIntervals, other habits store week indexes
                    val currentWeekValue = if (habit.isDaily) {
                        // Uses the same unit as completedIntervals so the newest interval can be
                        // compared directly.
                        Timestamp.Factory.now().withTime(0, 0, 0).dayIndex()
                    } else {
                        Timestamp.Factory.now().startOfDay().weekIndex()
                    }

                    // A streak counts as active only if the newest interval is the current or the
                    // previous one: with today at 19000, a newest 18999 is active and 18997 is
                    // not.
                    val currentWeekValueNullable = if (sortedCompletedIntervals[0] == currentWeekValue || sortedCompletedIntervals[0] == currentWeekValue - 1) {
                        sortedCompletedIntervals[0]
                    } else {
                        null
                    }

                    var itStreak = 1
                    var itBestStreak = 1
                    // Starts at the end of the active streak and moves to its start while counting
                    var itCurrentStreakStart = currentWeekValueNullable ?: 0
                    var itBestStreakEnd = sortedCompletedIntervals[0]
                    var itBestStreakStart = sortedCompletedIntervals[0]
                    // Active counting starts only for a positive index, so interval 0 is treated
                    // as no active streak.
                    var isCountingCurrent = itCurrentStreakStart > 0
                    var itCurrentStreak = if (isCountingCurrent) 1 else 0
                    // Walks adjacent pairs. For [10, 9, 8, 5, 4] with current value 10, the
                    // current streak grows to 3 and its start moves to 8. The gap at 5 stops
                    // current counting and resets the run, and 4 makes the run 2, which is not
                    // above 3, so the best streak is 3, from 8 to 10.
                    for (i in 1..sortedCompletedIntervals.lastIndex) {
                        if (sortedCompletedIntervals[i] + 1 == sortedCompletedIntervals[i - 1]) {
                            itStreak++

                            // Still inside the active streak
                            if (isCountingCurrent) {
                                itCurrentStreak++
                                itCurrentStreakStart = sortedCompletedIntervals[i]
                            }

                            // The strict comparison keeps the newest run when older runs have the
                            // same length. If no two intervals are consecutive, the best start and
                            // end stay at the newest interval.
                            if (itStreak > itBestStreak) {
                                itBestStreak = itStreak

                                itBestStreakStart = sortedCompletedIntervals[i]
                                // The scan runs downward, so the run's start is the lowest index
                                // seen and its end is start plus length minus one.
                                itBestStreakEnd = itBestStreakStart + itBestStreak - 1
                            }
                        } else {
                            // Not counting current
                            isCountingCurrent = false
                            itStreak = 1
                        }
                    }

                    // 0 marks the best streak as the still-open active one; with no active streak
                    // the current count is 0, so an end date is always computed.
                    val bestStreakEndDate: Long = if (itCurrentStreak >= itBestStreak) {
                        0L
                    } else {
                        if (habit.isDaily) {
                            itBestStreakEnd.toDayTimestamp().seconds
                        } else {
                            weekStartTimestamp(itBestStreakEnd).endOfDay().seconds
                        }
                    }

                    val bestStreakStartDate: Long = if (habit.isDaily) {
                        itBestStreakStart.toDayTimestamp().seconds
                    } else {
                        weekStartTimestamp(itBestStreakStart).startOfDay().seconds
                    }

                    // With no active streak the start index is 0, giving epoch midnight for daily
                    // habits and the aligned week before the epoch for weekly ones.
                    val activeStreakStartDate: Long = if (habit.isDaily) {
                        itCurrentStreakStart.toDayTimestamp().seconds
                    } else {
                        weekStartTimestamp(itCurrentStreakStart).startOfDay().seconds
                    }

                    HabitStreakDataJsonModel(
                        sortedCompletedIntervals,
                        itBestStreak,
                        bestStreakStartDate,
                        bestStreakEndDate,
                        itCurrentStreak,
                        activeStreakStartDate
                    )
                }

                // Stores the current time, so the next run resumes from today and rechecks the
                // weeks that changed since then.
                saveUserData(
                    habit.type,
                    HabitUserDataJsonModel(
                        habit.key,
                        Timestamp.Factory.now().seconds,
                        dayRatiosJsonModel,
                        weekRatiosJsonModel,
                        habitStreak
                    )
                )
            }
        }
    }

    // Converts a day index since the epoch to the Timestamp at the start of that day
    private fun Int.toDayTimestamp(): Timestamp {
        // Day index 19000 gives 19000 × 86400 = 1641600000 seconds at UTC midnight.
        val date = LocalDate.of(1970, 1, 1).plusDays(toLong())
        return Timestamp(date.atStartOfDay().toEpochSecond(ZoneOffset.UTC), TimeUnit.SECONDS)
    }

    companion object {
        // Converts a week index since the epoch to a Timestamp, aligned to the weekday of today
        fun weekStartTimestamp(weeks: Int): Timestamp {
            // weekday() must fall in 1 to 7 for DayOfWeek.of, or it throws. On a Monday,
            // 1970-01-01 (a Thursday) aligns back to 1969-12-29, so index 1 gives 1970-01-05. The
            // same index maps to different dates on different weekdays.
            val weekday = DayOfWeek.of(Timestamp.now().startOfDay().weekday())
            val date = LocalDate.of(1970, 1, 1)
                .with(TemporalAdjusters.previousOrSame(weekday)).plusWeeks(weeks.toLong())
            return Timestamp(date.atStartOfDay().toEpochSecond(ZoneOffset.UTC), TimeUnit.SECONDS)
        }
    }
}
