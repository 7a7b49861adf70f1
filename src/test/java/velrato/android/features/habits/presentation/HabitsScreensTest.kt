/*
 * Robolectric screen tests for habits on a tall 360 dp screen. Each screen is opened through
 * ScreensRule, with an intent extra naming the habit type where given. Tests seed data through
 * database inserts, prefs, HabitsSync or a full app sync. They then drive the UI by invoking
 * Compose OnClick actions or tapping visible text, and check window texts, dialogs, the next
 * started activity and the habits stored afterwards. The waiting helpers poll the shared screens
 * instead of sleeping a fixed time.
 */
package velrato.android.features.habits.presentation

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsActions
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import stubs.backend.StubBackend
import stubs.device.HealthConnectOnDevice
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.features.devices.domain.model.jstyle.device.go.NeoHealthGo
import velrato.android.features.habits.domain.db.habit.HabitRepository
import velrato.android.features.habits.domain.db.habit.operation.InsertHabits
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.domain.sync.HabitsSync
import velrato.android.features.habits.presentation.bottomsheet.HabitIntroductionDialog
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.detail.HabitDetailActivity
import velrato.android.features.habits.presentation.screen.library.HabitLibraryActivity
import velrato.android.features.habits.presentation.screen.settings.detail.compose.screen.HabitSettingsDetailActivity
import velrato.android.launcher.HealthConnectConnected
import velrato.android.launcher.shownTexts
import velrato.android.launcher.awaitScreen
import velrato.android.launcher.ScreensRule
import velrato.android.launcher.idleScreens
import velrato.android.launcher.tapInAnyWindow
import velrato.android.launcher.windowTexts
import velrato.android.launcher.nodes
import velrato.android.networking.syncApp
import velrato.android.virtuagym.presentation.screen.home.myplan.view.HomeMyPlanIntroductionListener
import velrato.android.virtuagym.presentation.widget.card.habits.HabitsWeekOverviewCardActivity
import java.util.Calendar

/** The habits screens, each started as its users start it, against the stubs/ backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class HabitsScreensTest {

    /**
     * Provides the stub backend and opens activities for each test.
     */
    @get:Rule
    val screens = ScreensRule()
    private val backend get() = screens.backend
    private val prefs = VelratoAppBase.prefs

    private fun <T : Activity> start(activityClass: Class<T>, type: HabitType? = null): T {
        // The type is passed by enum name, and no extra is added when it is null.
        val intent = Intent(VelratoAppBase.getInstance(), activityClass).apply { type?.let { putExtra(NavigatorHabits.EXTRA_HABIT_TYPE, it.name) } }
        return screens.open(activityClass, intent)
    }

    private fun awaitText(text: String) {
        // Rethrows a timeout as an assertion that lists what the screen did show.
        runCatching { awaitScreen { windowTexts().any { text in it } } }.onFailure { throw AssertionError("\"$text\" never showed; the screen shows ${windowTexts()}") }
    }

    private fun habit(type: HabitType, goal: Float, isDaily: Boolean, start: Timestamp) =
        Habit(type, type.technicalValue, goal, isDaily, StubBackend.USER_ID, start)

    @Test
    fun habitDetailLogsWaterUpToTheWeeklyGoalAndCelebratesIt() {
        // A non-daily water habit with goal 1, starting today; the liter unit and device name
        // prefs feed the texts checked below.
        runBlocking { InsertHabits(listOf(habit(HabitType.WATER, 1f, false, Timestamp.today()))).execute() }
        prefs.putString(HabitWaterUnit.KEY_WATER_UNIT, HabitWaterUnit.LITER.name)
        prefs.putString(NeoHealthGo.KEY_DEVICE_NAME, "NeoHealth Go")
        val activity = start(HabitDetailActivity::class.java, HabitType.WATER)
        awaitText("Connected: NeoHealth Go")
        assertTrue(windowTexts().containsAll(listOf("Drink 1 litres of water a day", "Logged today: 0")))
        assertTrue(windowTexts().any { it.startsWith("Current streak:") })

        // Depends on node order: the last clickable node is taken as the plus button.
        val plus = activity.nodesWithClick().last()
        plus.config[SemanticsActions.OnClick].action!!.invoke()
        awaitText("Logged today: 1")
        // The calendar cell shows the day of month followed by a check mark, for example "14✓".
        val today = Timestamp.today().toCalendar().get(Calendar.DAY_OF_MONTH)
        assertTrue(windowTexts().contains("$today✓"))
        // Polls up to 200 × 25 ms, about 5 s, for the goal sheet to appear.
        repeat(200) { if (ShadowDialog.getLatestDialog() == null) { idleScreens(); Thread.sleep(25) } }
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(shownTexts(sheet.window!!.decorView).containsAll(listOf("Water", "You reached this week's goal!")))

        // The second clickable node is expected to open the habit's settings screen.
        activity.nodesWithClick()[1].config[SemanticsActions.OnClick].action!!.invoke()
        idleScreens()
        assertEquals(HabitSettingsDetailActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    /**
     * Clickable semantics nodes of this activity, in the order nodes() returns them.
     */
    private fun Activity.nodesWithClick() = nodes().filter { SemanticsActions.OnClick in it.config }

    @Test
    fun habitLibraryShowsEveryHabitAndFiltersByType() {
        // Pulls the stub backend's habits so the library shows them as active.
        syncApp()
        start(HabitLibraryActivity::class.java)
        awaitText("8000 a day")
        val texts = windowTexts()
        assertTrue(texts.containsAll(listOf("Steps", "Cardio", "Strength", "Exercise", "Daily activity", "Water", "20 a day", "2 a day")))
        assertEquals(3, texts.count { it == "ACTIVE" })
        assertEquals(3, texts.count { it == "Tap to configure" })

        tapInAnyWindow("Select type")
        tapInAnyWindow("Logged by you")
        // Waits up to about 5 s for "Steps" to leave the list after filtering.
        repeat(200) { if ("Steps" in windowTexts()) { idleScreens(); Thread.sleep(25) } }
        assertFalse(windowTexts().contains("Steps"))
        assertTrue(windowTexts().contains("Water"))
    }

    @Test
    fun settingsSheetsChangeTheGoalThePreferredDaysAndTheWaterUnit() {
        // Syncs first so a water habit exists for the settings screen to edit.
        runBlocking { HabitsSync().sync() }
        start(HabitSettingsDetailActivity::class.java, HabitType.WATER)
        awaitText("Water unit")

        tapInAnyWindow("Goal")
        tapInAnyWindow("3")
        tapInAnyWindow("Preferred days")
        // Tapping a ticked day unticks it, so Sunday is expected to drop out of the active days.
        tapInAnyWindow("✓ SUNDAY")
        tapInAnyWindow("Water unit")
        tapInAnyWindow("Bottle (0.5 l)")

        // Reads the stored habit back to confirm the sheets saved their changes.
        val water = runBlocking { HabitRepository(UserDetails()).getHabits(Timestamp.now(), arrayOf(HabitType.WATER), null).getValue(HabitType.WATER) }
        assertEquals(3f, water.goal)
        assertEquals(Habit.Day.entries.toSet() - Habit.Day.SUNDAY, water.activeDays)
        assertEquals(HabitWaterUnit.BOTTLE, HabitWaterUnit.selected(prefs))
        assertTrue(windowTexts().contains("Bottle (0.5 l)"))
    }

    @Test
    fun introductionDialogShowsThreeSampleHabitsAndTellsItsListenerOnOk() {
        val host = start(HabitsWeekOverviewCardActivity::class.java)
        var closed: Dialog? = null
        // The listener records the dialog it is given, so the test can see that it fired.
        val dialog = HabitIntroductionDialog().apply { dismissListener = HomeMyPlanIntroductionListener { closed = it } }
        dialog.show(host.supportFragmentManager, "habit_intro")
        idleScreens()

        val root = dialog.requireView()
        // Views come from the common module's R class.
        val list = root.findViewById<RecyclerView>(velrato.android.common.R.id.habitList)!!
        assertEquals(3, list.adapter!!.itemCount)
        assertTrue(shownTexts(root).containsAll(listOf("Habits", "Steps", "Cardio", "Strength")))
        // OK should both notify the listener and remove the dialog.
        root.findViewById<android.view.View>(velrato.android.common.R.id.okButton)!!.performClick()
        idleScreens()
        assertTrue(closed != null)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun weekOverviewCardShowsThisWeeksHabits() {
        syncApp()
        val activity = start(HabitsWeekOverviewCardActivity::class.java)
        // Waits for the last card to fill in before checking all of them.
        awaitScreen { "Water: 0%" in shownTexts(activity.window.decorView) }

        assertTrue(shownTexts(activity.window.decorView).containsAll(listOf("My habits", "Steps: 0%", "Cardio: 0%", "Water: 0%", "All habits")))
    }

    @Test
    fun habitDetailCountsTheStepsThatTheAppsSyncImportedFromHealthConnect() {
        // Puts the stub Health Connect device in place, marks it connected, and then a full sync
        // imports its steps.
        VgHealthConnectClient.onHost = HealthConnectOnDevice()
        HealthConnectConnected().run()
        syncApp()
        val activity = start(HabitDetailActivity::class.java, HabitType.STEPS)
        val yesterday = Timestamp.today().plusDays(-1)
        // Flattens every calendar week's day map and picks yesterday's value, or null until it has
        // loaded.
        fun stepsYesterday() = activity.viewModel.currentState.calendarWeekStates.flatten().flatMap { it.dayCheckMap.entries }.firstOrNull { it.key.isSameDay(yesterday) }?.value

        awaitScreen { stepsYesterday() != null }
        assertEquals(7000f, stepsYesterday())
    }

    @Test
    fun habitsSyncStoresTheBackendsHabitsOnce() {
        // The sync returns how many habits it stored: 3 the first time and 0 the second, so
        // repeats are not stored again.
        assertEquals(3, runBlocking { HabitsSync().sync() })
        assertEquals(0, runBlocking { HabitsSync().sync() })

        val cardio = runBlocking { HabitRepository(UserDetails()).getHabits(Timestamp.now(), arrayOf(HabitType.CARDIO), null).getValue(HabitType.CARDIO) }
        assertEquals(20f, cardio.goal)
        assertEquals(setOf(Habit.Day.MONDAY, Habit.Day.WEDNESDAY, Habit.Day.FRIDAY), cardio.activeDays)
    }
}
