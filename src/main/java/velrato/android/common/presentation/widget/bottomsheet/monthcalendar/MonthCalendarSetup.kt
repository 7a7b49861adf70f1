package velrato.android.common.presentation.widget.bottomsheet.monthcalendar

import androidx.annotation.ColorRes
import velrato.android.common.data.unit.Timestamp
import java.io.Serializable

/**
 * What a month calendar shows: the selected date, the bounds that can be picked (null: open),
 * whether the week options are hidden, and the colours of plain, selected and in-range days.
 */
data class MonthCalendarSetup(
    val selectedDate: Timestamp,
    val minDate: Timestamp? = null,
    val maxDate: Timestamp? = null,
    val hideWeeks: Boolean = false,
    @ColorRes val dayColor: Int? = null,
    @ColorRes val selectedDayColor: Int? = null,
    @ColorRes val rangeDayColor: Int? = null,
) : Serializable
