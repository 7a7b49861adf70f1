/*
 * Serves as the update function of an AndroidView that hosts MonthCalendarBottomSheetContent. Each
 * call pushes the date bounds onto the view's page bus, then binds a MonthCalendarSetup together
 * with a MonthCalendarListener. The start and end dates sit in shared Ref holders, and the same
 * holders go to the listener. Whatever it stores there is therefore what the next invoke reads.
 */
package velrato.android.compose.bottomsheet

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import velrato.android.common.R
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarBottomSheetContent
import velrato.android.common.presentation.widget.bottomsheet.monthcalendar.MonthCalendarSetup
import kotlin.jvm.internal.Ref

/**
 * The AndroidView update of MonthCalendarBottomSheet: binds the calendar view to the sheet's
 * arguments, starting with both ends of the selection on startDateRef's date.
 */
class MonthCalendarViewFactory(
    private val startDateRef: Ref.ObjectRef<Timestamp>,
    private val endDateRef: Ref.ObjectRef<Timestamp>,
    private val untilDate: Timestamp?,
    private val minDate: Timestamp?,
    private val isRangeMode: Boolean,
    private val lifecycle: Lifecycle,
    private val actionOnClick: (Timestamp) -> Unit,
    private val onRangeSelected: ((Timestamp, Timestamp) -> Unit)?,
    private val fragmentManager: FragmentManager,
    private val maxSpan: Int?,
    private val minDays: Int?,
    private val maxDays: Int?,
    @StringRes private val labelRes: Int,
    @StringRes private val subtitleRes: Int?,
    private val label: String?,
    @ColorRes private val dayColorRes: Int?,
    @ColorRes private val selectedDayColor: Int?,
    @ColorRes private val rangeDayColor: Int?,
) : (MonthCalendarBottomSheetContent) -> Unit {

    override fun invoke(view: MonthCalendarBottomSheetContent) {
        // The start is read on every call rather than captured once, so a date stored in
        // startDateRef since the last update is the one shown.
        val start = startDateRef.element
        view.calendarPageBus.postInteractive(true)
        view.calendarPageBus.postFromDate(start)
        // With no untilDate the upper bound falls back to the start itself. For example, a start
        // on the 10th and no untilDate makes both bounds the 10th.
        view.calendarPageBus.postUntilDate(untilDate ?: start)
        // subtitleRes takes precedence over labelRes. The accent colour is resolved from
        // selectedDayColor against the view's context only when that resource is given; otherwise
        // it is null.
        view.bindSetup(
            setup = MonthCalendarSetup(
                selectedDate = start,
                minDate = minDate,
                hideWeeks = true,
                dayColor = dayColorRes,
                selectedDayColor = selectedDayColor,
                rangeDayColor = rangeDayColor,
            ),
            lifecycle = lifecycle,
            manager = fragmentManager,
            callbacks = MonthCalendarListener(startDateRef, endDateRef, isRangeMode, onRangeSelected, actionOnClick),
            isRangeMode = isRangeMode,
            maxSpan = maxSpan,
            buttonTextResId = R.string.done,
            subtitleResId = subtitleRes ?: labelRes,
            subtitle = label,
            minDays = minDays,
            maxDays = maxDays,
            accentColor = selectedDayColor?.let { ContextCompat.getColor(view.context, it) },
        )
    }
}
