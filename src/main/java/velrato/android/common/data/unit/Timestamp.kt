package velrato.android.common.data.unit

import java.io.Serializable
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * A moment in time, held in milliseconds. The backend and the database write seconds
 * (fromLong / fromSeconds / toSeconds); the device clock gives milliseconds (fromMillis / toMillis).
 */
class Timestamp(value: Long, unit: TimeUnit = TimeUnit.MILLISECONDS) : Comparable<Timestamp>, Serializable {

    @get:JvmName("millisValue")
    val millis: Long = unit.toMillis(value)

    @get:JvmName("secondsValue")
    val seconds: Long
        get() = TimeUnit.MILLISECONDS.toSeconds(millis)

    fun toMillis(): Long = millis

    fun getMillis(): Long = millis

    fun getTime(): Long = millis

    fun toSeconds(): Long = seconds

    /** The seconds from this moment until [other]. */
    fun difference(other: Timestamp): Long = other.seconds - seconds

    /** The seconds that the database holds. */
    fun toLong(): Long = seconds

    fun toCalendar(): Calendar = Calendar.getInstance().apply { timeInMillis = millis }

    /** False for the zero or negative values that stand for "no date". */
    val isValid: Boolean
        get() = millis > 0

    fun isBefore(other: Timestamp): Boolean = millis < other.millis

    fun isAfter(other: Timestamp): Boolean = millis > other.millis

    fun isInPast(): Boolean = millis < System.currentTimeMillis()

    fun isInFuture(): Boolean = millis > System.currentTimeMillis()

    fun isBeforeToday(): Boolean = millis < today().millis

    fun toDate(): java.util.Date = java.util.Date(millis)

    /** The same day at the given time of day. */
    fun withTime(hour: Int, minute: Int, second: Int): Timestamp = fromCalendar {
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, second)
        set(Calendar.MILLISECOND, 0)
    }

    fun startOfDay(): Timestamp = withTime(0, 0, 0)

    fun endOfDay(): Timestamp = fromCalendar {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }

    fun startOfMonth(): Timestamp = fromCalendar { set(Calendar.DAY_OF_MONTH, 1) }.startOfDay()

    fun endOfMonth(): Timestamp = fromCalendar { set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH)) }.endOfDay()

    /** The start of this week's first day (the locale's first day of the week). */
    fun startOfWeek(): Timestamp = fromCalendar {
        add(Calendar.DAY_OF_YEAR, -((get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7))
    }.startOfDay()

    fun endOfWeek(): Timestamp = startOfWeek().plusDays(6).endOfDay()

    fun nextWeek(): Timestamp = plusDays(7)

    fun minusOneWeek(): Timestamp = plusDays(-7)

    fun addMonths(months: Int): Timestamp = fromCalendar { add(Calendar.MONTH, months) }

    fun getYear(): Int = toCalendar().get(Calendar.YEAR)

    /** January 0 to December 11, as Calendar counts. */
    fun getMonth(): Int = toCalendar().get(Calendar.MONTH)

    /** Monday 1 to Sunday 7, as java.time.DayOfWeek counts. */
    fun weekday(): Int = (toCalendar().get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1

    /** Days since 1970-01-01, on the local calendar. */
    fun dayIndex(): Int = toCalendar().let {
        LocalDate.of(it.get(Calendar.YEAR), it.get(Calendar.MONTH) + 1, it.get(Calendar.DAY_OF_MONTH)).toEpochDay().toInt()
    }

    /** Weeks since the epoch, counted from [startOfWeek]: consecutive weeks have consecutive indexes. */
    fun weekIndex(): Int = Math.floorDiv(startOfWeek().dayIndex(), 7)

    fun toDisplayString(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(toCalendar().time)

    fun isToday(): Boolean = startOfDay() == now().startOfDay()

    fun isSameDay(other: Timestamp): Boolean = startOfDay() == other.startOfDay()

    fun plusDays(days: Int): Timestamp = fromCalendar { add(Calendar.DAY_OF_YEAR, days) }

    /** Whole days from this day to the other's day (negative when the other lies before). */
    fun daysBetween(other: Timestamp): Int {
        val from = startOfDay().toCalendar()
        val to = other.startOfDay().toCalendar()
        val sign = if (to.before(from)) -1 else 1
        val (start, end) = if (sign > 0) from to to else to to from
        var days = 0
        while (start.before(end)) {
            start.add(Calendar.DAY_OF_YEAR, 1)
            days++
        }
        return sign * days
    }

    /** The first day of the month before this one. */
    fun startOfPreviousMonth(): Timestamp = startOfMonth().addMonths(-1)

    /** The days after this one up to the end of its month, each at its start. */
    fun remainingDaysOfMonth(): List<Timestamp> = (1..startOfDay().daysBetween(endOfMonth())).map { startOfDay().plusDays(it) }

    /** The days after this one up to the end of its week, each at its start. */
    fun remainingDaysOfWeek(): List<Timestamp> = (1..startOfDay().daysBetween(endOfWeek())).map { startOfDay().plusDays(it) }

    private fun fromCalendar(change: Calendar.() -> Unit): Timestamp = Timestamp(toCalendar().apply(change).timeInMillis)

    override fun compareTo(other: Timestamp): Int = millis.compareTo(other.millis)

    override fun equals(other: Any?): Boolean = other is Timestamp && other.millis == millis

    override fun hashCode(): Int = millis.hashCode()

    override fun toString(): String = "Timestamp($millis)"

    companion object Factory {
        fun now(): Timestamp = Timestamp(System.currentTimeMillis())

        fun today(): Timestamp = now().startOfDay()

        fun toCalendar(timestamp: Timestamp): Calendar = timestamp.toCalendar()

        fun fromMillis(millis: Long): Timestamp = Timestamp(millis)

        fun fromSeconds(seconds: Long): Timestamp = Timestamp(seconds, TimeUnit.SECONDS)

        /** From the seconds that the backend and the database hold. */
        fun fromLong(seconds: Long): Timestamp = fromSeconds(seconds)
    }
}
