/*
 * Drives the month calendar bottom sheet inside a Robolectric activity. bind wires a
 * MonthCalendarListener whose callbacks record single picks and ranges into two lists. tapDay
 * finds the day's text on the pager's current page and clicks it. bind and tapDay both drain the
 * main looper, so the page is laid out and each click is handled before anything is asserted. The
 * tests cover a single pick, and a range checked against a day count and a span in weeks.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.data.unit.Timestamp
import velrato.android.compose.bottomsheet.MonthCalendarListener
import velrato.android.features.common.R
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class MonthCalendarBottomSheetContentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private val content = MonthCalendarBottomSheetContent(activity).also { activity.setContentView(it) }
    private val firstOfMonth = Timestamp.now().startOfMonth()
    /**
     * Gets each date passed to the listener's single-date callback; ranges gets each (from, until)
     * pair from the range callback.
     */
    private val picked = mutableListOf<Timestamp>()
    private val ranges = mutableListOf<Pair<Timestamp, Timestamp>>()

    private fun bind(isRangeMode: Boolean, maxSpan: Int?, minDays: Int?, maxDays: Int?) {
        // The listener's start reference begins at the first of the month; the second reference is
        // passed empty.
        val start = Ref.ObjectRef<Timestamp>().apply { element = firstOfMonth }
        val listener = MonthCalendarListener(start, Ref.ObjectRef(), isRangeMode, { from, until -> ranges += from to until }, { picked += it })
        content.bindSetup(
            MonthCalendarSetup(selectedDate = firstOfMonth, hideWeeks = true), activity.lifecycle, activity.supportFragmentManager,
            listener, isRangeMode, maxSpan, R.string.done, null, null, minDays, maxDays, null,
        )
        // Idling lets ViewPager2 build its first page; without it, findViewByPosition in tapDay
        // would find no page.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun tapDay(day: Int) {
        val pager = content.requireViewById<ViewPager2>(R.id.viewPager)
        // ViewPager2's first child is its internal RecyclerView, and the page for the current item
        // is fetched through that RecyclerView's layout manager.
        val page = (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(pager.currentItem)!!
        // Depth-first search that returns the first TextView, in child order, whose text equals
        // the day number; if two views showed the same number, the earlier one would be clicked.
        fun find(view: View): View? = when {
            view is TextView && view.text == day.toString() -> view
            view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        find(page)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private val error get() = content.requireViewById<TextView>(R.id.errorMessage)

    @Test
    fun `a tapped day is reported as the picked date`() {
        bind(isRangeMode = false, maxSpan = null, minDays = null, maxDays = null)
        tapDay(12)
        // Day 12 lies 11 days after the first of the month, hence plusDays(11).
        assertEquals(listOf(firstOfMonth.plusDays(11)), picked)
    }

    @Test
    fun `a range is reported only when it keeps within the day limits and the max span`() {
        bind(isRangeMode = true, maxSpan = 2, minDays = 3, maxDays = 10)
        // The until-date button is clicked before any day, so the taps below choose the range's
        // end while the start stays on the first of the month.
        content.requireViewById<View>(R.id.untilDateButton).performClick()

        // Ending on day 2 gives only two days, below minDays 3. Here validateDayRange returns true
        // and the days message is shown.
        tapDay(2)
        assertTrue(content.validateDayRange())
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals("Pick between 3 and 10 days.", error.text.toString())

        // Ending on day 8 gives eight days counting both ends, within 3 to 10, so the error hides
        // and the range runs from the start of day 1 to day 8 (plusDays(7)).
        tapDay(8)
        assertFalse(content.validateDayRange())
        assertEquals(View.GONE, error.visibility)
        assertEquals(listOf(firstOfMonth.startOfDay() to firstOfMonth.plusDays(7)), ranges)

        // Ending on day 20 exceeds the 2-week span, so the span message replaces the days message
        // and no second range is reported.
        tapDay(20)
        assertTrue(content.validateMaxSpan())
        assertEquals("You can pick at most 2 weeks.", error.text.toString())
        assertEquals(1, ranges.size)
    }
}
