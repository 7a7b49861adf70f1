/*
 * Drives the habit detail screen by keeping a HabitDetailState in a state flow and replacing it
 * with a modified copy on every change. Calendar pages are built first into visibleDates, which
 * selectDefaultDay and loadHabitWeeksForDate then read, so generateCalendarWeeks must run before
 * either. Habit weeks, streak data, today's body metric and the active device connection are
 * fetched from the injected interactors and repositories, and each is written into its own state
 * field. A progress change goes through updateBodyMetricValue, which patches today's entry in
 * habitWeek and calendarWeekStates, saves or deletes the metric, reloads streaks when the goal is
 * crossed, and may show the completion bottom sheet.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.annotation.DrawableRes
import velrato.android.common.R
import velrato.android.common.data.analytics.AnalyticsEvent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsParameterBuilder
import velrato.android.common.data.analytics.AnalyticsParameterEvent
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.IHabitsNavigator
import velrato.android.compose.calendar.CalendarWeekState
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.habits.domain.HabitCompletedBottomSheetInteractor
import velrato.android.features.habits.domain.HabitInteractor
import velrato.android.features.habits.domain.HabitWeekInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.models.HabitUserDataJsonModel
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.presentation.screen.log.model.ProgressLoggingInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.concurrent.TimeUnit

class HabitDetailViewModel(
    state: HabitDetailState,
    private val navigator: NavigatorHabits,
    private val habitWeekInteractor: HabitWeekInteractor,
    private val habitStreakInteractor: HabitStreakInteractor,
    private val habitsNavigator: IHabitsNavigator,
    private val neoHealthGo: NeoHealthGo,
    private val healthConnect: HealthConnect,
    private val analyticsInteractor: AnalyticsInteractor,
    private val progressLoggingInteractor: ProgressLoggingInteractor,
    private val bodyMetricRepository: BodyMetricRepository,
    private val bodyMetricDataMapper: BodyMetricDataMapper,
    private val userDetails: UserDetails,
    private val habitInteractor: HabitInteractor,
    private val habitCompletedBottomSheetInteractor: HabitCompletedBottomSheetInteractor,
    private val activity: HabitDetailActivity,
) : BaseViewModel<HabitDetailState>(MutableStateFlow(state)) {

    /**
     * Taken once, when the view model is created, rather than on each call that needs the current
     * time.
     */
    private val initialTimestamp = Timestamp.Factory.now()

    /**
     * Replaces visibleDates with three pages, one for each of the month offsets 0, 1 and 2 from
     * anchorableDate.startOfPreviousMonth(). Each page is a flat list of dates that is filled to
     * at least 42 entries. loadHabitWeeksForDate later reads every seventh entry of a page as a
     * week start.
     */
    fun generateCalendarWeeks(anchorableDate: Timestamp) {
        val calendarWeeks = mutableListOf<MutableList<Timestamp>>()
        // Build the dates for three consecutive calendar pages
        for (i in 0..2) {
            // week is the month's start date, weekStart is its endOfMonth() and weekEnd is its
            // startOfWeek(); the code uses each name only through these values.
            val week = anchorableDate.startOfPreviousMonth().addMonths(i)
            val weekStart = week.endOfMonth()
            val weekEnd = week.startOfWeek()
            // Pad the dates when the first day is not the start of the week
            val paddedWeekEnd = if (weekEnd != week) {
                // Puts the dates from weekEnd up to the month start ahead of the month's own days,
                // so the page can begin on weekEnd rather than in the middle of a week.
                listOf(weekEnd) + weekEnd.remainingDaysOfMonth() + listOf(week)
            } else {
                listOf(week)
            }

            // The month start and its padding, then week.remainingDaysOfMonth(), then the days
            // that remainingDaysOfWeek() gives for the end-of-month date.
            val allDatesForCalendarWeek =
                (paddedWeekEnd + week.remainingDaysOfMonth() + weekStart.remainingDaysOfWeek()).toMutableList()

            // Fill up to six weeks (42 days) by appending the following weeks.
            if (allDatesForCalendarWeek.size < 42) {
                // If the end-of-month date has no remaining week days, the date itself is used, so
                // the next day after it is still found.
                val lastDate =
                    weekStart.remainingDaysOfWeek().ifEmpty { listOf(weekStart) }.last()
                val cal: Calendar = lastDate.toCalendar()
                cal.add(Calendar.DAY_OF_YEAR, 1)
                var nextMonth = Timestamp(cal.timeInMillis, TimeUnit.MILLISECONDS)
                // Each pass appends one date and its remainingDaysOfWeek, then moves cal forward
                // seven days. For example, a page holding 35 dates makes at least one pass, and
                // the loop ends once the size is 42 or more.
                while (allDatesForCalendarWeek.size < 42) {
                    allDatesForCalendarWeek += listOf(nextMonth)
                    allDatesForCalendarWeek += nextMonth.remainingDaysOfWeek()
                    cal.add(Calendar.DAY_OF_YEAR, 7)
                    nextMonth = Timestamp(cal.timeInMillis, TimeUnit.MILLISECONDS)
                }
            }
            calendarWeeks += allDatesForCalendarWeek
        }

        updateState(
            stateFlow.value.copy(
                visibleDates = calendarWeeks,
            )
        )
    }

    /**
     * Picks the middle date of the second page, so visibleDates must already hold at least two
     * pages. With 42 dates on that page the index is 42 / 2 = 21.
     */
    fun selectDefaultDay() {
        val datesInMonth = stateFlow.value.visibleDates
        updateState(
            stateFlow.value.copy(
                selectedHabitDayTimestamp = datesInMonth[1][datesInMonth[1].size / 2],
            )
        )
    }

    /**
     * Loads the habit weeks completed as of now and passes them to getHabitsToShow. The sheet is
     * shown on the activity only when that list is not empty.
     */
    private suspend fun checkIfShouldShowCompletedBottomSheet() {
        val completedHabitWeeks = habitWeekInteractor.getCompletedHabitWeeks(Timestamp.Factory.now())

        val shouldShowCompletedBottomSheet =
            habitCompletedBottomSheetInteractor.getHabitsToShow(completedHabitWeeks)

        if (shouldShowCompletedBottomSheet.isNotEmpty()) {
            habitCompletedBottomSheetInteractor.showBottomSheet(shouldShowCompletedBottomSheet, activity)
        }
    }

    /**
     * Requires state.habit to be non-null and throws otherwise. It stores the habit week that
     * contains the current time.
     */
    suspend fun getLatestHabitWeekByType() {
        val habitType = stateFlow.value.habit!!.type
        val habitWeek = habitWeekInteractor.getHabitWeek(habitType, Timestamp.Factory.now(), true)
        updateState(
            stateFlow.value.copy(
                habitWeek = habitWeek
            )
        )
    }

    /**
     * Requires state.habit. If getUserData returns null, streakData is set to null as well.
     */
    private fun updateStreakData() {
        val habitType: HabitType = stateFlow.value.habit?.type!!
        val newHabitStreakData: HabitUserDataJsonModel? = habitStreakInteractor.getUserData(habitType)
        val streakDataJsonModel = newHabitStreakData?.streakDataJsonModel
        updateState(stateFlow.value.copy(
            streakData = streakDataJsonModel
        ))
    }

    fun hideBottomSheet() {
        updateState(
            stateFlow.value.copy(
                bottomSheetState = HabitDetailState.BottomSheetState.NONE,
                isBottomSheetVisible = false
            )
        )
    }

    /**
     * Returns without changes when no habit is loaded or when the habit type has no
     * connectedBodyMetricType. Otherwise it stores today's metric for the current user together
     * with its definition, and updateBodyMetricValue relies on both.
     */
    suspend fun loadBodyMetricDataIfNeeded() {
        val habit = stateFlow.value.habit ?: return
        val metricType = habit.type.connectedBodyMetricType ?: return
        val bodyMetric =
            bodyMetricRepository.getBodyMetric(metricType, Timestamp.Factory.now(), userDetails.getUserId())
        val bodyMetricDefinition = progressLoggingInteractor.getBodyMetricDefinition(metricType)
        updateState(
            stateFlow.value.copy(
                bodyMetric = bodyMetric,
                bodyMetricDefinition = bodyMetricDefinition
            )
        )
    }

    /**
     * Builds one list of CalendarWeekState per visibleDates page and a flat list of every loaded
     * HabitWeek across all pages. It returns early, leaving state unchanged, if no habit is set.
     */
    fun loadHabitWeeksForDate() {
        val weeks = mutableListOf<HabitWeek>()
        val calendarWeekStates = mutableListOf<List<CalendarWeekState>>()
        val habitType = stateFlow.value.habit?.type ?: return
        stateFlow.value.visibleDates.forEach { days ->
            val calendarWeeks = mutableListOf<CalendarWeekState>()
            // Indices 0, 7, 14 and so on, which gives six week starts for a 42-date page.
            val weekStarts =
                days.filterIndexed { index, _ -> index % 7 == 0 }
            // Load the habit week of every week start, blocking until all are loaded
            ExtensionsUtils.forEachBlocking(weekStarts) { dayInWeek ->
                val week = habitWeekInteractor.getHabitWeek(habitType, dayInWeek, true)
                // Weeks the interactor cannot supply are skipped, so a page can hold fewer than
                // six states.
                if (week != null) {
                    weeks += week

                    val sortedWeekDays = week.days.sortedBy { it.timestamp.toMillis() }
                    // associate builds insertion-ordered maps, so key order follows the sorted
                    // days. updateBodyMetricValue depends on this when it maps a key's position to
                    // canBeCheckedInArray.
                    val dayCheckMap = sortedWeekDays.associate { it.timestamp to it.progress }
                    val dayValueMap = sortedWeekDays.associate { it.timestamp to it.extraProgress }
                    // Days with the goal reached and days still in the future are flagged together here.
                    val daySelectedArray = sortedWeekDays.map { it.isGoalReached || it.timestamp.isInFuture() }
                    val dueDays = mutableListOf<Int>()
                    sortedWeekDays.forEach { day ->
                        val calendar = day.timestamp.toCalendar()
                        // java.util.Calendar numbers days 1 (Sunday) through 7 (Saturday). first
                        // throws if no Habit.Day has a matching dayIndex.
                        val calendarDay = calendar.get(Calendar.DAY_OF_WEEK)
                        val isDueDay =
                            week.habit.activeDays.contains(Habit.Day.values()
                                .first { it.dayIndex == calendarDay })

                        // A weekday counts as due only when it is one of the habit's active days
                        // and the habit is also active on that exact date.
                        if (week.habit.isActiveOn(day.timestamp) && isDueDay) {
                            dueDays += calendarDay
                        }
                    }

                    calendarWeeks += CalendarWeekState(
                        days = sortedWeekDays.map { it.timestamp },
                        canBeCheckedInArray = sortedWeekDays.map { it.isCompleted() },
                        dayCheckMap = dayCheckMap,
                        dayValueMap = dayValueMap,
                        daySelectedArray = daySelectedArray,
                        dueDays = dueDays,
                    )
                }
            }
            // Orders each page's weeks by their first day, whatever order the blocking loads
            // finished in.
            calendarWeeks.sortBy { it.days[0].toMillis() }
            calendarWeekStates += calendarWeeks
        }

        updateState(
            stateFlow.value.copy(
                habits = weeks,
                calendarWeekStates = calendarWeekStates
            )
        )
    }

    /**
     * Runs on the IO dispatcher. It refreshes the local streak history for the habit type before
     * reading it back, so streakData shows the refreshed values.
     */
    suspend fun loadStreakData() {
        withContext(Dispatchers.IO) {
            val habitType: HabitType = stateFlow.value.habit?.type!!
            habitStreakInteractor.updateLocalStreakHistory(habitType)

            updateStreakData()
        }
    }

    /**
     * Reloads streaks only when the change crosses the habit goal. With goal 8, going from 7 to 8
     * reloads and returns true, going from 8 to 7 reloads and returns false, and going from 5 to 6
     * does nothing. It returns false when no habit is loaded.
     */
    private suspend fun loadStreakDataIfNeeded(oldProgress: Float, newProgress: Float): Boolean {
        val goal = stateFlow.value.habit?.goal ?: return false
        val completedGoal = oldProgress < goal && newProgress >= goal
        val undoCompletedGoal = oldProgress >= goal && newProgress < goal
        if (completedGoal || undoCompletedGoal) {
            loadStreakData()
        }

        return completedGoal
    }

    /**
     * When no habit is loaded, the parameters are built but no event is sent.
     */
    fun trackHabitProgressChanged(method: String) {
        val params = AnalyticsParameterBuilder(null)
        params.add(AnalyticsParameterEvent.METHOD, method)
        params.add(AnalyticsParameterEvent.SOURCE, "habit_detail")
        val contentType = stateFlow.value.habit?.key ?: return
        params.add(AnalyticsParameterEvent.CONTENT_TYPE, contentType)
        analyticsInteractor.trackEvent(AnalyticsEvent.ACTION_HABIT_PROGRESS_CHANGED, params)
    }

    /**
     * If both sources are connected, the NeoHealthGo device takes priority. The connection is null
     * when neither is connected.
     */
    fun updateActiveConnection() {
        val activeConnection = when {
            neoHealthGo.isConnected() -> ActiveConnection(neoHealthGo.getDeviceName(), R.drawable.ic_jstyle)
            healthConnect.isConnected() -> ActiveConnection(
                healthConnect.resourceRetriever.getString(R.string.habit_connection_fitness_manager),
                R.drawable.ic_google_health_connect_24
            )

            else -> null
        }

        updateState(stateFlow.value.copy(activeConnection = activeConnection))
    }

    /**
     * Steps the habit's body metric up or down by the type's increment amount. The value is capped
     * at the definition's maxValue, or Float.MAX_VALUE without one, and floored at 0. For example,
     * 0.5 minus an amount of 1 gives 0. This expects habit and bodyMetricDefinition to be loaded,
     * because both are dereferenced with !!.
     */
    suspend fun updateBodyMetricValue(increment: Boolean) {
        val habit = stateFlow.value.habit!!
        val habitType = habit.type
        val amount = habitInteractor.getIncrementAmount(habitType)
        val oldValue: Float = stateFlow.value.bodyMetric?.value ?: 0f
        val maxValue =
            stateFlow.value.bodyMetricDefinition?.maxValue ?: Float.MAX_VALUE
        var newValue: Float
        if (increment) {
            trackHabitProgressChanged("add")
            newValue = (oldValue + amount).coerceAtMost(maxValue)
        } else {
            trackHabitProgressChanged("deduct")
            newValue = (oldValue - amount).coerceAtLeast(0f)
        }

        val habitWeek = stateFlow.value.habitWeek

        if (habitWeek != null) {
            // Only today's HabitDay is rebuilt, with newValue in the third position. Its goal,
            // extraProgress and isGoalReached stay unchanged, and all other days are reused as
            // they are.
            val newWeek = HabitWeek(
                habit = habitWeek.habit,
                days = habitWeek.days.map {
                    if (it.timestamp.isToday()) {
                        HabitDay(
                            it.timestamp,
                            it.goal,
                            newValue,
                            it.extraProgress,
                            it.isGoalReached,
                        )
                    } else {
                        it
                    }
                }.sortedBy { it.timestamp.toMillis() })
            updateState(
                stateFlow.value.copy(
                    habitWeek = newWeek
                )
            )

            // Only pages whose check map contains today are rebuilt. Within those, only the week
            // holding today changes: today's check value becomes the week's getProgress(), its day
            // value resets to 0, and its can-be-checked flag becomes true once progress reaches
            // 100.
            val updatedCalendarWeekStates =
                stateFlow.value.calendarWeekStates.map { calendarWeekStates ->
                    if (calendarWeekStates.any { weekState ->
                            weekState.dayCheckMap.keys.any {
                                it.isSameDay(Timestamp.Factory.now())
                            }
                        }) {
                        calendarWeekStates.map { calendarWeekState ->
                            if (calendarWeekState.dayCheckMap.keys.any { it.isToday() }) {
                                val dayValueMap =
                                    calendarWeekState.dayValueMap.toMutableMap()
                                val canBeLoggedArray =
                                    calendarWeekState.canBeCheckedInArray.toMutableList()

                                val updatedDayCheckMap = calendarWeekState.dayCheckMap.mapValues {
                                    if (it.key.isToday()) {
                                        // The key's position in the insertion-ordered map matches
                                        // its index in canBeCheckedInArray, because both were
                                        // built from the same sorted days.
                                        val index = calendarWeekState.dayCheckMap.keys.indexOf(it.key)
                                        val currentHabitWeek = stateFlow.value.habitWeek
                                        if (currentHabitWeek != null) {
                                            val isUpdatedValueGoalReached = currentHabitWeek.getProgress() >= 100f
                                            canBeLoggedArray[index] = isUpdatedValueGoalReached
                                            dayValueMap[it.key] = 0f
                                            currentHabitWeek.getProgress()
                                        } else {
                                            it.value
                                        }
                                    } else {
                                        it.value
                                    }
                                }
                                CalendarWeekState(
                                    days = calendarWeekState.days,
                                    dayCheckMap = updatedDayCheckMap,
                                    dayValueMap = dayValueMap,
                                    dueDays = calendarWeekState.dueDays,
                                    canBeCheckedInArray = canBeLoggedArray,
                                    daySelectedArray = calendarWeekState.daySelectedArray,
                                )
                            } else {
                                calendarWeekState
                            }
                        }
                    } else {
                        calendarWeekStates
                    }
                }

            updateState(
                stateFlow.value.copy(
                    calendarWeekStates = updatedCalendarWeekStates
                )
            )
        }

        var updatedBodyMetric: BodyMetric? = null
        // A value of 0 or less deletes an existing record, leaving bodyMetric as null in state. In
        // every other case, including when no record exists yet, the value is logged and the
        // stored metric is read back.
        if (stateFlow.value.bodyMetric != null && newValue <= 0f) {
            bodyMetricDataMapper.delete(listOf(stateFlow.value.bodyMetric!!))
        } else {
            progressLoggingInteractor.logBodyMetric(
                Timestamp.Factory.now(), newValue,
                stateFlow.value.bodyMetricDefinition!!
            )

            updatedBodyMetric = bodyMetricRepository.getBodyMetric(
                stateFlow.value.bodyMetricDefinition!!.type,
                Timestamp.Factory.now(),
                userDetails.getUserId()
            )
        }

        updateState(
            stateFlow.value.copy(
                bodyMetric = updatedBodyMetric
            )
        )

        // The old and new values decide whether streaks reload. The completion sheet is shown only
        // when the goal was just reached and the user is not a coach.
        val completedGoal = loadStreakDataIfNeeded(oldValue, newValue)

        if (userDetails.isCoach() || !completedGoal) {
            return
        }
        checkIfShouldShowCompletedBottomSheet()
    }

    /**
     * Label and icon resource for the connected source shown on the screen.
     */
    data class ActiveConnection(
        val connectionName: String,
        @DrawableRes val iconResId: Int
    )

    enum class HeaderClickAction {
        HABIT_SETTINGS
    }
}
