/*
 * Starts each fitpoints screen with the intent its callers use, against the stub backend.
 * Robolectric's Choreographer is paused, so frames run only when idle advances the main looper
 * clock. Screen content is read from Compose semantics: roots collects every Compose root under
 * the decor view, texts flattens texts and descriptions, and tap clicks the deepest clickable node
 * whose texts contain a string. waitFor polls while backend answers arrive. Started screens are
 * recorded so tearDown can destroy them and run their last frame. Some tests also check the stored
 * last-known level and the privacy request sent to the backend.
 */
package velrato.android.features.fitpoints.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import stubs.backend.StubBackend
import velrato.android.common.VelratoAppBase
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.leaderboard.LeaderboardActivity
import velrato.android.features.fitpoints.presentation.screen.leveling.view.card.UserLevelActivity
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.LevelingDetailActivity
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.LevelingExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.levelupscreen.LevelingLevelUpActivity
import velrato.android.networking.startStubBackend
import java.time.Duration

/** The fitpoints screens, each started as its users start it, against the stubs/ backend. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h2400dp")
class FitpointsScreensTest {

    private lateinit var backend: StubBackend
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        backend = startStubBackend()
        // With the Choreographer paused, frame callbacks wait for the looper clock instead of
        // running as soon as they are posted.
        ShadowChoreographer.setPaused(true)
    }

    /** Closes the screens and lets their last frame run: Compose keeps one frame clock for all the tests. */
    @After
    fun tearDown() {
        screens.forEach { it.pause().stop().destroy() }
        idle()
        backend.stop()
    }

    /**
     * Typed out Activity, so controllers of different activity classes fit in one list for
     * tearDown.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    private fun start(activityClass: Class<out Activity>, intent: Intent.() -> Unit = {}) {
        // The intent names the activity class, and the caller's block adds extras to it before
        // setup.
        val screen = Robolectric.buildActivity(activityClass, Intent(VelratoAppBase.getInstance(), activityClass).apply(intent)).setup()
        screens += screen
        activity = screen.get()
        idle()
    }

    /**
     * Three rounds of 200 ms each advance the paused clock, so posted frames and delayed messages
     * run.
     */
    private fun idle() = repeat(3) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

    /** Idles until the screen shows [text], as answers from the backend come in. */
    private fun waitFor(text: String) {
        // 30 s expressed in nanoseconds; the 20 ms sleep between rounds gives the backend's
        // threads time to answer.
        val deadline = System.nanoTime() + 30_000_000_000
        while (System.nanoTime() < deadline) {
            if (texts().any { text in it }) return
            Thread.sleep(20)
            idle()
        }
        throw AssertionError("\"$text\" never showed; the screen shows ${texts()}")
    }

    /**
     * Once a Compose root is found, its child views are not searched further.
     */
    private fun roots(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> listOf(view.semanticsOwner.unmergedRootSemanticsNode)
        is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * A node's own texts, then its content descriptions, then its children's texts, depth-first.
     */
    private fun texts(node: SemanticsNode): List<String> = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        node.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + node.children.flatMap { texts(it) }

    private fun texts() = roots(activity.window.decorView).flatMap { texts(it) }

    private fun tap(text: String) {
        // Children are tried first. Because texts(it) includes descendants, a container would also
        // match, so this picks the deepest clickable node holding the text.
        fun find(node: SemanticsNode): SemanticsNode? = node.children.firstNotNullOfOrNull { find(it) }
            ?: node.takeIf { SemanticsActions.OnClick in it.config && texts(it).any { t -> text in t } }
        val node = roots(activity.window.decorView).firstNotNullOfOrNull { find(it) } ?: throw AssertionError("nothing shows \"$text\"")
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun assertShows(vararg expected: String) = assertTrue("the screen shows ${texts()}", texts().containsAll(expected.toList()))

    /**
     * The class name of the next activity started from the current screen; the !! throws if the
     * intent names no component.
     */
    private fun openedScreen() = shadowOf(activity).nextStartedActivity.component!!.className

    @Test
    fun `fitpoints explanation lists the points a minute per zone, highest first, and offers a tracker once one is enabled`() {
        VelratoAppBase.prefs.putBoolean("feature.enable_polar_heartrate_trackers", true)
        start(FitpointsExplanationActivity::class.java)

        // The rows ending in "fitpoints / min", read as the number before the first space, in the
        // order the screen shows them.
        assertEquals(listOf("40", "40", "30", "20", "10", "0"), texts().filter { it.endsWith("fitpoints / min") }.map { it.substringBefore(' ') })
        assertTrue("Explore connections" in texts())
    }

    @Test
    fun `leveling explanation shows the levelling rules and the ranks, and its link opens the fitpoints explanation`() {
        start(LevelingExplanationActivity::class.java)

        assertShows("Levels 1-11", "From level 12", "You never drop below level 11 (Bronze).", "Wood", "Level 2-3")
        tap("Learn more about fitpoints")
        assertEquals(FitpointsExplanationActivity::class.java.name, openedScreen())
    }

    @Test
    fun `the user level card shows the level from the backend, shaking at a level above the last known one`() {
        // With 10 stored as the last known level, the card shows level 10's celebration text
        // alongside LEVEL 12 from the backend, and the stored value stays 10.
        VelratoAppBase.getPrefs().setInt(10, "fitpoints.user_last_known_level")
        start(UserLevelActivity::class.java)

        waitFor("Level 10 \uD83C\uDF89")
        assertTrue("LEVEL 12" in texts())
        assertEquals(10, VelratoAppBase.prefs.getInt("fitpoints.user_last_known_level"))
    }

    @Test
    fun `a tap on the user level card opens the leveling detail of that level`() {
        start(UserLevelActivity::class.java)
        waitFor("1800/3000 fitpoints")
        tap("Level 12")
        // The intent the tap tried to start is taken back, and its extras are replayed into
        // LevelingDetailActivity.
        val detail = shadowOf(activity).nextStartedActivity

        start(LevelingDetailActivity::class.java) { putExtras(detail) }
        assertShows("BRONZE", "Level 12", "1800/3000 fitpoints", "16")
        tap("Level details")
        assertEquals(LevelingExplanationActivity::class.java.name, openedScreen())
    }

    @Test
    fun `level-up celebrates the new level of a weekly rank and stores it as the last known level`() {
        // Level 21 belongs to the weekly Silver rank, so the keep-the-level message is shown and
        // 21 is stored as the last known level.
        start(LevelingLevelUpActivity::class.java) { putExtra("LEVEL_LAST_KNOWN", 20); putExtra("LEVEL_NEW", 21) }

        assertShows("SILVER", "Level 21", "You leveled up! \n Earn the weekly fitpoints again to keep this level.")
        assertEquals(21, VelratoAppBase.prefs.getInt("fitpoints.user_last_known_level"))
    }

    @Test
    fun `the leaderboard stays locked while the user is hidden, and its button makes the user visible and loads the board`() {
        start(LeaderboardActivity::class.java)
        waitFor("The leaderboard is locked")

        // The tap sends a PUT to the privacy endpoint and then loads the board, which removes the
        // locked message.
        tap("Show me on the leaderboard")
        waitFor("Member 2")
        assertShows("01.", "This month")
        assertTrue("The leaderboard is locked" !in texts())
        assertTrue(backend.requests.any { it.startsWith("PUT /user/privacy") })
    }
}
