/*
 * Robolectric tests for the fitpoints leaderboard: how a JSON entry is mapped, the position label
 * each LeaderboardItem renders, the period keys LeaderboardPeriodOption builds, and the view
 * model's paging and privacy handling against a stub backend. A backend is started before each
 * test and stopped after it. The view model helper wires a real API repository and privacy
 * repository onto the injector's Retrofit client. It seeds the default state with the stub user
 * and the chosen period, so each view-model test talks to that backend.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import coil.Coil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.StubBackend
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository_Factory
import velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper
import velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper_Factory
import velrato.android.features.fitpoints.domain.model.LevelSystem_Factory
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.networking.startStubBackend
import java.time.LocalDate
import java.time.temporal.WeekFields

@RunWith(RobolectricTestRunner::class)
class LeaderboardRulesTest {

    /**
     * A getter rather than a stored value, so every use reads the component the injector holds at
     * that moment.
     */
    private val common get() = CommonInjector.commonComponent
    /**
     * Lazy, so the mapper is built on first use inside a test method; the level system receives
     * the resource retriever through a provider lambda.
     */
    private val mapper: LeaderboardEntryMapper by lazy {
        LeaderboardEntryMapper_Factory.create(LevelSystem_Factory.create { common.resourceRetriever }).get()
    }
    /**
     * Assigned in setUp and stopped in tearDown, so every test gets a fresh backend.
     */
    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startStubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    private fun viewModel(period: LeaderboardPeriodOption): LeaderboardViewModel {
        // The generated factory takes providers for its dependencies, and get() builds one
        // instance from them.
        val repository = LeaderboardApiRepository_Factory.create({ common.retrofitApiClient }, { mapper }).get()
        // The privacy repository takes its client through a property rather than its constructor.
        val privacy = UserPrivacyApiRepository().apply { retrofitApiClient = common.retrofitApiClient }
        val state = LeaderboardState.DEFAULT.copy(currentUserId = StubBackend.USER_ID, selectedPeriodOption = period)
        return LeaderboardViewModel(state, common.userDetails, repository, privacy)
    }

    @Test
    fun `an entry takes its rank from its level, and its name from the display name`() {
        // Positional arguments: the assertions below show the third is the level (12) and the
        // fourth the rank (3).
        val entry = mapper.fromJsonModel(LeaderboardEntryJsonModel(7, 4200, 12, 3, "avatars/7.png", "Sam"))

        // Packing the four values into one list reports all of them in a single failure message.
        assertEquals(listOf(7, 4200, 3, 12), listOf(entry.userId, entry.totalScore, entry.rank, entry.level))
        // The rank name comes from level 12, not from the leaderboard rank 3.
        assertEquals("Bronze", entry.userLevelRank!!.name)
        assertEquals("Sam", entry.name)
        assertEquals(false, entry.isPreview)
    }

    @Test
    fun `the position label pads one digit, keeps up to three and counts thousands above`() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // A loopback base URL; the avatar paths here are empty, so no real image is fetched.
        val imageLoader = ImageLoader("http://127.0.0.1/")
        activity.setContent {
            // One item per position, with rank set to the position. Position 0 is expected to
            // produce no label, so five items give four labels: 5 → "05.", 42 → "42.", 999 →
            // "999.", 1500 → "1K+".
            Column {
                listOf(0, 5, 42, 999, 1500).forEach { position ->
                    val entry = mapper.fromJsonModel(LeaderboardEntryJsonModel(position + 2, 100, 1, position, "", "Member"))
                    LeaderboardItem(entry, imageLoader, Color.Red, false, false, null, Coil.imageLoader(activity)) {}
                }
            }
        }
        // Runs the pending main-looper work so composition finishes before the tree is read.
        shadowOf(Looper.getMainLooper()).idle()

        // Depth-first walk of the unmerged semantics tree, collecting each node's text in order.
        fun texts(node: SemanticsNode): List<String> =
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }
        // Searches the view hierarchy depth-first for the first view acting as a Compose test
        // root.
        fun root(view: View): ViewRootForTest? =
            view as? ViewRootForTest ?: (view as? ViewGroup)?.let { (0 until it.childCount).firstNotNullOfOrNull { i -> root(it.getChildAt(i)) } }
        // Keeps only texts ending in "." or "K+", which drops names and scores.
        val labels = texts(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode).filter { it.endsWith(".") || it.endsWith("K+") }
        assertEquals(listOf("05.", "42.", "999.", "1K+"), labels)
    }

    @Test
    fun `periods name the en-GB (ISO) week or the month of now, a week or a month back`() {
        val today = LocalDate.now()
        val weekAgo = today.minusWeeks(1)
        // Subtracting a month from the 31st lands on the last day of the shorter month, but only
        // the month and year are compared.
        val monthAgo = today.minusMonths(1)
        // ISO week fields: days late in December can belong to week 1 of the next week-based year,
        // so the week-based year is used instead of the calendar year.
        val week = WeekFields.ISO.weekOfWeekBasedYear()
        val weekYear = WeekFields.ISO.weekBasedYear()

        assertEquals("week_${today.get(week)}_${today.get(weekYear)}", LeaderboardPeriodOption.THIS_WEEK.getPeriodValue())
        assertEquals("week_${weekAgo.get(week)}_${weekAgo.get(weekYear)}", LeaderboardPeriodOption.PREVIOUS_WEEK.getPeriodValue())
        assertEquals("month_${today.monthValue}_${today.year}", LeaderboardPeriodOption.THIS_MONTH.getPeriodValue())
        assertEquals("month_${monthAgo.monthValue}_${monthAgo.year}", LeaderboardPeriodOption.PREVIOUS_MONTH.getPeriodValue())
    }

    @Test
    fun `a visible user's board comes 50 rows a page, with the user's own row fetched from beyond the first page`() {
        val model = viewModel(LeaderboardPeriodOption.THIS_MONTH)
        runBlocking {
            // The initial load comes first so that privacy settings exist before the change to
            // open.
            model.performInitialLoad()
            model.setLeaderboardPrivacySettingToOpen()
        }
        // The stub places the user at rank 80, outside the first 50 rows, so the user's own row
        // has to come from a separate request.
        val ownRow = model.currentState.currentUserLeaderboardEntry!!
        assertEquals(listOf(80, false), listOf(ownRow.rank, ownRow.isPreview))
        assertEquals(50, model.currentState.allLoaderboardEntries!!.size)

        // Requests the second page without the loading indicator; the new rows are appended to the
        // first 50.
        runBlocking { model.loadLeaderboardEntries(showLoading = false, isLoadingNextPage = true) }
        assertEquals((1..100).toList(), model.currentState.allLoaderboardEntries!!.map { it.rank })
        // Checks the request log for the second page's offset and limit.
        assertTrue(backend.requests.any { it.contains("offset=50&limit=50") })
    }

    @Test
    fun `a hidden user loads no board, and a refused change keeps the settings so it can be tried again`() {
        val model = viewModel(LeaderboardPeriodOption.THIS_WEEK)
        runBlocking { model.performInitialLoad() }
        // With THIS_WEEK the stub leaves the user hidden, so no entries are loaded and the list
        // stays null.
        assertFalse(model.isVisibleOnLeaderboard())
        assertEquals(null, model.currentState.allLoaderboardEntries)

        // Stopping the backend makes the privacy PUT fail.
        backend.stop()
        runBlocking { model.setLeaderboardPrivacySettingToOpen() }
        // The failure is recorded on the PUT result while the earlier GET result stays a Success,
        // so the change can be retried with the same settings.
        assertTrue(model.currentState.userPrivacyPutResult is ApiResult.Error)
        assertTrue(model.currentState.userPrivacyApiResult is ApiResult.Success)
    }
}
