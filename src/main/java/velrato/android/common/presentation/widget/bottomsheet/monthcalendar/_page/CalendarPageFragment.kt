/*
 * Builds one month's grid in onCreateView from the offset and setup in its arguments. Each cell
 * gets its day's start-of-day date, and only days within the bounds get a click handler. Once the
 * view exists, the page gathers the from and until dates from the injected bus and recolours every
 * day cell to match. Clicks go up the view tree to the pager's adapter listener. The page never
 * changes the selection itself.
 */
package velrato.android.common.presentation.widget.bottomsheet.monthcalendar._page

import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import velrato.android.common.R
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.CalendarPagerAdapter
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import java.text.DateFormatSymbols
import java.util.Calendar
import javax.inject.Inject

/**
 * One month of the calendar: a row of weekday initials and six rows of days. Days outside the
 * setup's min and max dates can't be picked; a tap on another day goes to the pager adapter's
 * listener. The chosen start, end and the days between are marked as the bus reports them.
 */
class CalendarPageFragment : Fragment() {
    /**
     * Injected at the end of onCreateView, so it is ready by onViewCreated.
     */
    @Inject lateinit var calendarPageBus: CalendarPageBus
    /**
     * Filled while the grid is built and cleared in onDestroyView, so a rebuilt view does not keep
     * the old cells.
     */
    private val dayViews = mutableListOf<Pair<TextView, Timestamp>>()

    /**
     * Read from the arguments on every access, so newInstance must have put it there.
     */
    private val setup: MonthCalendarSetup
        get() = requireArguments().getSerializable(ARG_SETUP) as MonthCalendarSetup

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Day 1 of the current month moved by the offset. In March, an offset of -1 gives February
        // 1.
        val month = Calendar.getInstance().apply {
            add(Calendar.MONTH, requireArguments().getInt(ARG_MONTH_OFFSET))
            set(Calendar.DAY_OF_MONTH, 1)
        }
        val grid = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        val firstDayOfWeek = month.firstDayOfWeek
        val weekdays = DateFormatSymbols.getInstance().shortWeekdays
        grid.addView(row().apply {
            // shortWeekdays is indexed by Calendar day values 1..7. When weeks start on Monday
            // (2), i=0 gives index 2 (Monday) and i=6 gives (1+6)%7+1=1 (Sunday). Each name is cut
            // to its first letter.
            for (i in 0 until 7) addView(cell(weekdays[(firstDayOfWeek - 1 + i) % 7 + 1].take(1)))
        })
        // The blank cells before day 1. A month starting on Wednesday (4), with weeks starting on
        // Monday (2), gives (4-2+7)%7=2.
        val leadingBlanks = (month.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
        val daysInMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Six rows of seven make 42 cells, which covers 31 days plus up to six blanks.
        for (week in 0 until 6) {
            grid.addView(row().apply {
                for (column in 0 until 7) {
                    // With 2 leading blanks, week 0 column 2 gives day 1, and week 1 column 0
                    // gives day 6.
                    val day = week * 7 + column - leadingBlanks + 1
                    if (day < 1 || day > daysInMonth) {
                        addView(cell(""))
                        continue
                    }
                    // Reuses the month calendar. Only the day of month changes, so the month and
                    // year stay.
                    month.set(Calendar.DAY_OF_MONTH, day)
                    // Day starts, so equality with the selection's start and end works by day.
                    val date = Timestamp.fromMillis(month.timeInMillis).startOfDay()
                    val view = cell(day.toString())
                    if (isSelectable(date)) {
                        view.setOnClickListener { onDayClicked(it, date) }
                    } else {
                        view.isEnabled = false
                        view.alpha = DISABLED_ALPHA
                    }
                    dayViews.add(view to date)
                    addView(view)
                }
            })
        }
        CommonInjector.component(grid).inject(this)
        return grid
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Both flows start at null, so this emits at once. With no from date, both ends are
            // setup.selectedDate. With only a from date, a single day is marked.
            combine(calendarPageBus.fromDate, calendarPageBus.untilDate) { from, until -> from to until }
                .collect { (from, until) -> markSelection(from ?: setup.selectedDate, until ?: from ?: setup.selectedDate) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        dayViews.clear()
    }

    private fun isSelectable(date: Timestamp): Boolean {
        val min = setup.minDate?.startOfDay()
        val max = setup.maxDate?.startOfDay()
        // Both bounds are inclusive and compared by day. A null bound leaves that side open.
        return (min == null || !date.isBefore(min)) && (max == null || !date.isAfter(max))
    }

    private fun markSelection(from: Timestamp, until: Timestamp) {
        val context = requireContext()
        val selectedColor = ContextCompat.getColor(context, setup.selectedDayColor ?: R.color.accent_primary)
        val rangeColor = ContextCompat.getColor(context, setup.rangeDayColor ?: R.color.calendar_range_day)
        val dayColor = ContextCompat.getColor(context, setup.dayColor ?: R.color.n_20)
        val start = from.startOfDay()
        val end = until.startOfDay()
        for ((view, date) in dayViews) {
            // Both ends are drawn as filled ovals. If from comes after until, no day falls
            // strictly between, so no range is shown.
            val isEnd = date == start || date == end
            val inRange = date.isAfter(start) && date.isBefore(end)
            view.background = when {
                isEnd -> GradientDrawable().apply { shape = GradientDrawable.OVAL; setColor(selectedColor) }
                inRange -> GradientDrawable().apply { setColor(rangeColor) }
                else -> null
            }
            // White text on the ends, the plain or setup day colour on the others.
            view.setTextColor(if (isEnd) ContextCompat.getColor(context, R.color.white) else dayColor)
            view.isSelected = isEnd
        }
    }

    private fun onDayClicked(view: View, date: Timestamp) {
        var parent = view.parent
        // The page holds no reference to the adapter, so it climbs the view parents to find the
        // ViewPager2. With no pager, or another adapter type, the click does nothing.
        while (parent != null && parent !is ViewPager2) parent = parent.parent
        ((parent as? ViewPager2)?.adapter as? CalendarPagerAdapter)?.listener?.onDateClicked(date)
    }

    private fun row() = LinearLayout(requireContext()).apply { orientation = LinearLayout.HORIZONTAL }

    private fun cell(text: String) = TextView(requireContext()).apply {
        this.text = text
        gravity = Gravity.CENTER
        val size = resources.getDimensionPixelSize(R.dimen.calendar_day_size)
        // Width 0 with weight 1 splits the row equally among its seven cells. The height is fixed.
        layoutParams = LinearLayout.LayoutParams(0, size, 1f)
    }

    companion object {
        private const val ARG_MONTH_OFFSET = "month_offset"
        private const val ARG_SETUP = "setup"
        private const val DISABLED_ALPHA = 0.3f

        fun newInstance(monthOffset: Int, setup: MonthCalendarSetup) = CalendarPageFragment().apply {
            // Kept in the arguments so that a page recreated by the fragment manager builds the
            // same month.
            arguments = Bundle().apply {
                putInt(ARG_MONTH_OFFSET, monthOffset)
                putSerializable(ARG_SETUP, setup)
            }
        }
    }
}
