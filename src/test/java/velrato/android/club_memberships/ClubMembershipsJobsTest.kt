/*
 * Drives the invoices and memberships screens end to end under Robolectric on a fixed 360×740 dp
 * xhdpi screen. ScreensRule supplies the stub backend and opens the screens. The helpers start an
 * activity and wait until a given text shows, tap views by their visible text and then idle, and
 * search view trees for a view type or a day number. The details screen is opened the way the
 * overview would start it: the overview's started intent is caught, its club settings may be
 * rewritten, and MembershipDetailsActivity is launched with it. Each test checks both the texts on
 * screen and the exact request lines the backend recorded.
 */
package velrato.android.club_memberships

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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
import velrato.android.club_memberships.screen.invoices.InvoicesOverviewActivity
import velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity
import velrato.android.club_memberships.screen.memberships.MembershipsOverviewActivity
import velrato.android.common.domain.api.memberships.model.ClubMembershipsClubSettingsItem
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.features.common.R
import velrato.android.launcher.awaitScreen
import velrato.android.launcher.ScreensRule
import velrato.android.launcher.idleScreens
import velrato.android.launcher.scrollDown
import velrato.android.launcher.shownTexts
import velrato.android.launcher.tapText

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ClubMembershipsJobsTest {

    @get:Rule
    val screens = ScreensRule()
    /**
     * The getter reads through the rule on each use, so it always returns the backend the rule set
     * up for the current test.
     */
    private val backend get() = screens.backend
    /**
     * Set by openDetails and by the overview test. statuses() throws if it is called before either
     * has run.
     */
    private lateinit var overview: MembershipsOverviewActivity

    /**
     * Blocks in awaitScreen until the expected text is visible, so that assertions never run
     * against a screen that is still loading.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null, shown: String): T =
        screens.open(type, intent).also { activity -> awaitScreen { shown in activity.texts() } }

    private fun Activity.texts() = shownTexts(window.decorView)

    /**
     * Idling after the tap lets the work the tap posted, such as loads or new screens, finish
     * before the next step.
     */
    private fun Activity.tap(text: String) {
        tapText(window.decorView, text)
        idleScreens()
    }

    /**
     * Keeps only the status labels, in the order they appear on screen, one for each listed
     * membership.
     */
    private fun statuses() = overview.texts().filter { it in setOf("UPCOMING", "ACTIVE", "PAUSED", "INACTIVE") }

    /** Opens the membership's details from the overview, as a tap on its card does. */
    private fun openDetails(name: String, settings: (ClubMembershipsClubSettingsItem) -> ClubMembershipsClubSettingsItem = { it }): MembershipDetailsActivity {
        overview = start(MembershipsOverviewActivity::class.java, shown = name)
        overview.tap(name)
        val started = shadowOf(overview).nextStartedActivityForResult
        // The overview starts the details screen for a result with request code 47, and the later
        // pause test depends on that result.
        assertEquals(47, started.requestCode)
        // The settings function receives the club settings the overview sent and returns them
        // unchanged by default. A changed copy replaces them under the same extra key.
        val intent = started.intent.putExtra("extra_club_settings", settings(started.intent.getSerializableExtra("extra_club_settings") as ClubMembershipsClubSettingsItem))
        return start(MembershipDetailsActivity::class.java, intent, shown = name)
    }

    /**
     * The bottom sheet is the dialog that was shown last.
     */
    private fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Searches depth first in child order, with the view itself checked first, and returns the
     * first view of that type or null.
     */
    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).find(type) }
        else -> null
    }

    /** In the pause sheet's calendar, months ahead: the first day of the pause when given, then its last day. */
    private fun pickPause(monthsAhead: Int, fromDay: Int?, untilDay: Int): MonthCalendarBottomSheetContent {
        val calendar = sheet().find(MonthCalendarBottomSheetContent::class.java)!!
        repeat(monthsAhead) {
            calendar.requireViewById<View>(R.id.nextMonthButton).performClick()
            idleScreens()
        }
        val pager = calendar.requireViewById<ViewPager2>(R.id.viewPager)
        val page = (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(pager.currentItem)!!
        fun tapDay(day: Int) {
            fun dayView(view: View): View? = when {
                // Matches the first view, depth first, whose text is exactly the day number, so
                // tapDay taps the first such match on the page.
                view is TextView && view.text == day.toString() -> view
                view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { dayView(view.getChildAt(it)) }
                else -> null
            }
            dayView(page)!!.performClick()
            idleScreens()
        }
        fromDay?.let { tapDay(it) }
        calendar.requireViewById<View>(R.id.untilDateButton).performClick()
        tapDay(untilDay)
        return calendar
    }

    @Test
    fun `the invoices screen shows the member's invoices grouped by month, newest first, 40 a page, with their pay links`() {
        val activity = start(InvoicesOverviewActivity::class.java, shown = "Invoice: INV-0045")
        val texts = activity.texts()

        // Each text must be present (index 0 or more) and the indexes must rise: first header,
        // INV-0044, second header, INV-0043.
        val order = listOf("December 2024", "Invoice: INV-0044", "November 2024", "Invoice: INV-0043").map { texts.indexOf(it) }
        assertTrue(texts.toString(), order.all { it >= 0 } && order == order.sorted())
        // Page 1 of 40 results is requested for club 10 and member 100.
        assertTrue(backend.requests.any { it.startsWith("GET /v1/club/10/member/100/invoices?page=1&max_results=40") })
        activity.tap("Pay via Direct debit")
        // The pay button opens the backend's pay URL for INV-0045.
        assertEquals("${backend.url}pay/INV-0045", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun `scrolling to the end of the first page of invoices asks for the next page`() {
        val activity = start(InvoicesOverviewActivity::class.java, shown = "Invoice: INV-0045")

        // The first scroll reaches the end of page 1 and triggers the page 2 request. The second
        // scroll brings INV-0001 from that page into view.
        scrollDown(activity.window.decorView)
        awaitScreen { backend.requests.any { it.startsWith("GET /v1/club/10/member/100/invoices?page=2&max_results=40") } }
        scrollDown(activity.window.decorView)
        awaitScreen { "Invoice: INV-0001" in activity.texts() }
    }

    @Test
    fun `the memberships overview lists the memberships that are not inactive, upcoming, active, then paused`() {
        overview = start(MembershipsOverviewActivity::class.java, shown = "Premium All-in")

        // Swim Summer is in NAMES but not shown: inactive memberships are left out and the rest
        // follow the order of their status.
        assertEquals(listOf("UPCOMING", "ACTIVE", "ACTIVE", "PAUSED"), statuses())
        assertEquals(listOf("Yoga Flow", "Climbing", "Premium All-in", "Basic Gym"), overview.texts().filter { it in NAMES })
    }

    @Test
    fun `pausing a membership from its details pauses it, and the overview shows it paused`() {
        val details = openDetails("Premium All-in")

        details.tap("Pause membership")
        // With no first day picked, only the 15th of next month is chosen as the last day; the
        // screen then finishes once the PUT has been sent.
        pickPause(monthsAhead = 1, fromDay = null, untilDay = 15)
        awaitScreen { details.isFinishing }

        assertTrue(backend.requests.contains("PUT /v1/club/10/member/100/memberships/C-1001/pause"))
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
        // The result is handed to the overview by hand, and it must reload so that Premium All-in
        // moves from ACTIVE to PAUSED.
        shadowOf(overview).receiveResult(details.intent, Activity.RESULT_OK, null)
        awaitScreen { statuses() == listOf("UPCOMING", "ACTIVE", "PAUSED", "PAUSED") }
    }

    @Test
    fun `ending a membership after confirming schedules its cancellation, and leaving the details reports it`() {
        val details = openDetails("Premium All-in")

        details.tap("End membership")
        // tapText is used without idling here, because awaitScreen below waits for the
        // confirmation text.
        tapText(sheet(), "End it")
        awaitScreen { "Your membership is cancelled and ends on its cancellation date." in details.texts() }

        assertTrue(backend.requests.contains("PUT /v1/club/10/member/100/memberships/C-1001/end"))
        // Once the membership is cancelled, the End membership button is gone.
        assertFalse(details.texts().contains("End membership"))
        details.tap("Back")
        assertEquals(Activity.RESULT_OK, shadowOf(details).resultCode)
    }

    @Test
    fun `a pause shorter than the club's minimum is not sent, and the calendar names the allowed days`() {
        val details = openDetails("Premium All-in")

        details.tap("Pause membership")
        // Days 10 to 12 are three days, below the club's minimum of 7, so the sheet shows the
        // allowed range instead of sending anything.
        val calendar = pickPause(monthsAhead = 1, fromDay = 10, untilDay = 12)

        assertEquals("Pick between 7 and 90 days.", calendar.requireViewById<TextView>(R.id.errorMessage).text.toString())
        // No PUT of any kind was sent and the details screen stays open.
        assertFalse(backend.requests.any { it.startsWith("PUT") })
        assertFalse(details.isFinishing)
    }

    @Test
    fun `without a maximum a pause may be longer than any limit`() {
        // A maximum of 0 counts as no maximum at all.
        val details = openDetails("Premium All-in") { it.copy(membershipPauseMaxDays = 0) }

        details.tap("Pause membership")
        val calendar = pickPause(monthsAhead = 4, fromDay = null, untilDay = 1)

        // With no maximum, the subtitle that would name the allowed days is hidden, and a pause
        // running to the 1st four months ahead is accepted.
        assertEquals(View.GONE, calendar.requireViewById<View>(R.id.subtitleText).visibility)
        awaitScreen { details.isFinishing }
        assertTrue(backend.requests.contains("PUT /v1/club/10/member/100/memberships/C-1001/pause"))
    }

    companion object {
        /**
         * Holds every membership name in the stub data; the overview test filters the screen texts
         * by it.
         */
        private val NAMES = setOf("Yoga Flow", "Climbing", "Premium All-in", "Basic Gym", "Swim Summer")
    }
}
