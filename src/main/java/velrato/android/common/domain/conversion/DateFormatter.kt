package velrato.android.common.domain.conversion

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import javax.inject.Inject
import velrato.android.common.data.unit.Timestamp

/** Formats timestamps as dates; each format is named after how it writes 1 January 1970. */
class DateFormatter @Inject constructor() {

    enum class DateFormat(val pattern: String) {
        _01_01_1970_HYPHENATED("dd-MM-yyyy"),
        _1970_01_01_HYPHENATED("yyyy-MM-dd"),
        _1_JAN("d MMM"),
        _1_JANUARY("d MMMM"),
        _JANUARY("MMMM"),
        _JANUARY_1("MMMM d"),
    }

    /**
     * In the device's time zone when [inTimeZone], else in UTC. Without a format, the locale's medium
     * date.
     */
    fun format(timestamp: Timestamp, dateFormat: DateFormat?, inTimeZone: Boolean = true): String {
        val formatter = if (dateFormat != null) {
            SimpleDateFormat(dateFormat.pattern, Locale.getDefault())
        } else {
            java.text.DateFormat.getDateInstance(java.text.DateFormat.MEDIUM, Locale.getDefault())
        }
        formatter.timeZone = if (inTimeZone) TimeZone.getDefault() else TimeZone.getTimeZone("UTC")
        return formatter.format(timestamp.toMillis())
    }

    /** The time of day in the locale's short form, in the device's time zone. */
    fun formatTime(timestamp: Timestamp): String =
        java.text.DateFormat.getTimeInstance(java.text.DateFormat.SHORT, Locale.getDefault()).format(timestamp.toMillis())

    /** A heading: the formatted date with a capital first letter, followed by the year when withYear is set. */
    fun formatTitle(timestamp: Timestamp, dateFormat: DateFormat, withYear: Boolean): String {
        val title = format(timestamp, dateFormat).replaceFirstChar { it.titlecase(Locale.getDefault()) }
        return if (withYear) "$title ${timestamp.toCalendar().get(java.util.Calendar.YEAR)}" else title
    }
}
