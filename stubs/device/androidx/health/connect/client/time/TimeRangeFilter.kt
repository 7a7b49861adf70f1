package androidx.health.connect.client.time

import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

/** From [start] (included) to [end] (excluded). */
class TimeRangeFilter private constructor(private val start: Instant, private val end: Instant) {

    internal fun contains(time: Instant) = !time.isBefore(start) && time.isBefore(end)

    companion object {
        fun between(startTime: Instant, endTime: Instant) = TimeRangeFilter(startTime, endTime)

        fun between(startTime: LocalDateTime, endTime: LocalDateTime) =
            TimeRangeFilter(startTime.atZone(ZoneId.systemDefault()).toInstant(), endTime.atZone(ZoneId.systemDefault()).toInstant())
    }
}
