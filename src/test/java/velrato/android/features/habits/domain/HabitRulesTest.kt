/*
 * Robolectric tests for habit domain rules: streak history built from stored activities, per-type
 * totals, the daily-goal week mapping, day-bounded activity queries and stored streak updates.
 * Before each test, user 7 is written into prefs and activity definition 1 is inserted as cardio.
 * The walk helper inserts a done activity with steps for definition 1 at noon a given number of
 * days back. The streak interactor is wired through properties and shares the same activity data
 * interactor the other tests use directly.
 */
package velrato.android.features.habits.domain

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.activity_core.domain.db.activity.ActivityRepository
import velrato.android.activity_core.domain.db.activity.operation.InsertActivities
import velrato.android.activity_core.domain.db.activitydefinition.operation.InsertActivityDefinitionsListTransaction
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakDataEventType
import velrato.android.activity_core.domain.db.habitstreakupdate.HabitStreakUpdate
import velrato.android.activity_core.domain.db.habitstreakupdate.operation.InsertHabitStreakUpdates
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.ActivitySet
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakInteractor
import velrato.android.features.habits.domain.db.habitstreak.HabitStreakUpdateRepository
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitDay
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.model.habit.HabitWeek
import velrato.android.features.habits.domain.model.habitactivity.HabitActivity
import velrato.android.features.habits.domain.model.habitactivity.HabitActivityRepository
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricRepository
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class HabitRulesTest {

    /**
     * Used for the signed-in user in prefs and for every inserted row.
     */
    private val userId = 7
    private val userDetails = UserDetails()
    private val today = Timestamp.today()
    /**
     * Wired through properties; the streak, totals and week tests all use this one instance.
     */
    private val dataInteractor = HabitActivityDataInteractor().also {
        it.habitFactory = HabitFactory(userDetails)
        it.habitActivityRepository = HabitActivityRepository(userDetails)
        it.activityRepository = ActivityRepository()
        it.userDetails = userDetails
    }

    @Before
    fun signIn() = runBlocking {
        VelratoAppBase.prefs.putInt(userId, UserDetails.KEY_USER_ID)
        InsertActivityDefinitionsListTransaction(listOf(ActivityDefinition(1, Type.CARDIO, 3f, false)), true).execute()
        // runBlocking returns its last expression, so Unit keeps the @Before method's return type
        // void, as JUnit requires.
        Unit
    }

    /**
     * A daily steps habit for user 7 with the given goal and start.
     */
    private fun habit(goal: Float, start: Timestamp) = Habit(HabitType.STEPS, "steps", goal, true, userId, start)

    /**
     * Noon keeps each activity inside its calendar day, whatever the time zone offset.
     */
    private suspend fun walk(daysAgo: Int, steps: Int) =
        InsertActivities(listOf(Activity(1, userId.toLong(), timestamp = today.plusDays(-daysAgo).withTime(12, 0, 0), done = true, steps = steps))).execute()

    /**
     * Each call builds a new interactor with its own habit repository, on the same database.
     */
    private fun streakInteractor() = HabitStreakInteractor().also {
        val habitRepository = HabitRepository(userDetails)
        it.habitRepository = habitRepository
        it.habitWeekInteractor = HabitWeekInteractor(HabitInteractor(habitRepository), dataInteractor)
        it.userDetails = userDetails
        it.habitStreakUpdateRepository = HabitStreakUpdateRepository()
        it.habitActivityDataInteractor = dataInteractor
        it.habitBodyMetricDataInteractor = HabitBodyMetricDataInteractor(BodyMetricRepository(), userDetails)
    }

    @Test
    fun `a daily streak kept through yesterday is active, one broken since counts only as the best`() = runBlocking {
        // Goal 1000 from nine days back. Days 9–7 meet it and day 6 (400) breaks it. Days 5–4 meet
        // it, and days 3–1 have nothing yet. The best run is therefore 3, and the active streak is
        // 0.
        InsertHabits(listOf(habit(1000f, today.plusDays(-9)))).execute()
        listOf(9, 8, 7, 5, 4).forEach { walk(it, 1500) }
        walk(6, 400)
        val interactor = streakInteractor()

        interactor.updateLocalStreakHistory(HabitType.STEPS)
        val broken = interactor.getUserData(HabitType.STEPS)!!.streakDataJsonModel
        assertEquals(0, broken.activeStreak)
        assertEquals(3, broken.bestStreak)

        // Exactly 1000 meets the goal, so days 5–1 form a run of 5 ending yesterday, which counts
        // as active even though today has no walk.
        listOf(3, 2, 1).forEach { walk(it, 1000) }
        interactor.updateLocalStreakHistory(HabitType.STEPS)
        val kept = interactor.getUserData(HabitType.STEPS)!!.streakDataJsonModel
        assertEquals(5, kept.activeStreak)
        // The assertion expects an end date of 0 once the best run is the one still going.
        assertEquals(0L, kept.bestStreakEndDate)
    }

    @Test
    fun `a best streak of one lone day starts on that day`() = runBlocking {
        InsertHabits(listOf(habit(1000f, today.plusDays(-9)))).execute()
        walk(5, 1500)
        val interactor = streakInteractor()

        interactor.updateLocalStreakHistory(HabitType.STEPS)
        val streak = interactor.getUserData(HabitType.STEPS)!!.streakDataJsonModel
        assertEquals(1, streak.bestStreak)
        // completedIntervals holds day numbers. Multiplying by 86 400 seconds gives the start in
        // epoch seconds, and a lone day's best streak starts on that day.
        assertEquals(streak.completedIntervals.single() * 86_400L, streak.bestStreakStartDate)
    }

    @Test
    fun `totals count done steps, strength sets done or planned, and cardio minutes`() {
        // Each set is one ActivitySet(10), and duration is given in seconds.
        fun activity(done: Boolean, steps: Int? = null, sets: Int = 0, seconds: Long = 0) =
            Activity(1, userId.toLong(), done = done, steps = steps, sets = List(sets) { ActivitySet(10) }, duration = Duration(seconds, TimeUnit.SECONDS))
        val activities = listOf(
            HabitActivity(activity(true, steps = 4000), Type.CARDIO, 3f, false),
            HabitActivity(activity(false, steps = 9000), Type.CARDIO, 3f, false),
            HabitActivity(activity(true, sets = 3), Type.STRENGTH, 5f, false),
            HabitActivity(activity(false, sets = 2), Type.STRENGTH, 5f, false),
            HabitActivity(activity(true, seconds = 90), Type.CARDIO, 8f, true),
            HabitActivity(activity(false, seconds = 600), Type.CARDIO, 8f, true),
        )
        // Steps: only the done 4000 counts. The undone 9000 appears in neither the first nor the
        // second value.
        assertEquals(4000f to 0f, dataInteractor.getActivityTotalsByType(HabitType.STEPS, activities))
        // Strength: three done sets go first and two planned sets second.
        assertEquals(3f to 2f, dataInteractor.getActivityTotalsByType(HabitType.STRENGTH, activities))
        // Cardio minutes: 90 s done gives 1.5 and 600 s not done gives 10. Rows without a duration
        // add 0.
        assertEquals(1.5f to 10f, dataInteractor.getActivityTotalsByType(HabitType.CARDIO, activities))
    }

    @Test
    fun `a week carries each habit forward to the days after it and leaves out the days before`() = runBlocking {
        val weekStart = today.startOfWeek()
        // Negating daysBetween makes walk's offset land on weekStart plus four days.
        walk(today.daysBetween(weekStart.plusDays(4)).unaryMinus(), 2500)
        val days = ArrayList<HabitDay>()
        val weeks = ArrayList<HabitWeek>()

        // The habits are keyed by day index 1 and 4. The mapper fills the two lists it is given
        // rather than returning them.
        DailyGoalsWeekMapper(
            mapOf(1 to habit(1000f, weekStart.plusDays(1)), 4 to habit(2000f, weekStart.plusDays(4))),
            false, dataInteractor, weekStart, days, weeks
        ).invoke(HabitType.STEPS)

        // No day is produced before the first habit starts (day 0 is left out). Each habit's goal
        // then carries forward until the next habit starts.
        assertEquals(listOf(1000f, 1000f, 1000f, 2000f, 2000f, 2000f), days.map { it.goal })
        assertEquals(weekStart.plusDays(1), days.first().timestamp)
        // Only day 4 is complete: 2500 steps against its 2000 goal.
        assertEquals(listOf(false, false, false, true, false, false), days.map { it.isCompleted() })
        // The week takes the latest habit, with goal 2000.
        assertEquals(2000f, weeks.single().habit.goal)
    }

    @Test
    fun `habit activities are read for the whole first and last day, whatever hour the bounds carry`() = runBlocking {
        walk(1, 500)
        walk(0, 700)

        // The lower bound is 18:00 yesterday, after yesterday's noon walk, so returning 500 shows
        // the query widens to the whole day.
        val activities = HabitActivityRepository(userDetails).getHabitActivities(today.plusDays(-1).withTime(18, 0, 0), today)

        assertEquals(listOf(500, 700), activities.map { it.activity.steps })
    }

    @Test
    fun `streak updates are stored and read back per user, kind and time`() = runBlocking {
        val since = Timestamp.fromSeconds(1_700_000_000)
        // Only the first row matches. The second is older than since, the third is a body-metric
        // row, and the fourth belongs to user 8.
        InsertHabitStreakUpdates(
            listOf(
                HabitStreakUpdate(Timestamp.fromSeconds(1_700_000_500), 19675, userId, HabitStreakDataEventType.ACTIVITY),
                HabitStreakUpdate(Timestamp.fromSeconds(1_699_999_000), 19674, userId, HabitStreakDataEventType.ACTIVITY),
                HabitStreakUpdate(Timestamp.fromSeconds(1_700_000_600), 19675, userId, HabitStreakDataEventType.BODY_METRIC),
                HabitStreakUpdate(Timestamp.fromSeconds(1_700_000_700), 19675, 8, HabitStreakDataEventType.ACTIVITY),
            )
        ).execute()

        val updates = HabitStreakUpdateRepository().getHabitStreakUpdates(since, HabitStreakDataEventType.ACTIVITY, userId)

        assertEquals(listOf(HabitStreakUpdate(Timestamp.fromSeconds(1_700_000_500), 19675, userId, HabitStreakDataEventType.ACTIVITY)), updates)
    }
}
