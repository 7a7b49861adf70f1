package velrato.android.compose.calendar

import velrato.android.common.data.unit.Timestamp

/**
 * One week row of a habit calendar: its [days] in order and, by day, the progress ([dayCheckMap]) and
 * planned progress ([dayValueMap]). The arrays follow [days]: whether the day is checked off and
 * whether it is marked; [dueDays] are the Calendar.DAY_OF_WEEK values the habit is due on.
 */
data class CalendarWeekState(
    val days: List<Timestamp>,
    val canBeCheckedInArray: List<Boolean>,
    val dayCheckMap: Map<Timestamp, Float>,
    val dayValueMap: Map<Timestamp, Float>,
    val daySelectedArray: List<Boolean>,
    val dueDays: List<Int>,
)
