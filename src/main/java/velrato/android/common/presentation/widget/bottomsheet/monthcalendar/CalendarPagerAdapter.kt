/*
 * Pages a fixed run of months around the present month. Each position becomes a month offset from
 * centerPosition, and each page is built from that offset and the shared setup.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page.CalendarPageFragment

/** One page per month; centerPosition is the current month, a page further is a month later. */
class CalendarPagerAdapter(
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle,
    private val setup: MonthCalendarSetup,
) : FragmentStateAdapter(fragmentManager, lifecycle) {

    interface Listener {
        fun onDateClicked(date: Timestamp)
    }

    var listener: Listener? = null
    var isInteractive = true
    /**
     * With 1200 pages this is 600.
     */
    val centerPosition = PAGE_COUNT / 2

    override fun getItemCount(): Int = PAGE_COUNT

    /**
     * Position 601 gives an offset of +1, the next month. Position 0 gives -600, fifty years back.
     */
    override fun createFragment(position: Int): Fragment = CalendarPageFragment.newInstance(position - centerPosition, setup)

    companion object {
        // 50 years either way
        private const val PAGE_COUNT = 1200
    }
}
