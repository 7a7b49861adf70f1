package velrato.android.common.domain.conversion

import velrato.android.common.data.unit.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale
import javax.inject.Inject

/** Formats timestamps in the device locale; each DateFormat is named after how 1 January 1970 looks in it. */
class DateFormatter @Inject constructor() {

    enum class DateFormat(val pattern: String) {
        _JANUARY("MMMM"),
        _1_JAN("d MMM"),
    }

    fun format(timestamp: Timestamp, dateFormat: DateFormat): String =
        SimpleDateFormat(dateFormat.pattern, Locale.getDefault()).format(timestamp.getMillis())

    /** A heading: the formatted date with a capital first letter, followed by the year when withYear is set. */
    fun formatTitle(timestamp: Timestamp, dateFormat: DateFormat, withYear: Boolean): String {
        val title = format(timestamp, dateFormat).replaceFirstChar { it.titlecase(Locale.getDefault()) }
        return if (withYear) "$title ${timestamp.toCalendar().get(java.util.Calendar.YEAR)}" else title
    }
}
