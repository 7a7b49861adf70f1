package velrato.android.common.domain.conversion

import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Writes durations as clocks: "m:ss", with hours "h:mm:ss". */
class DurationFormatter @Inject constructor() {

    enum class DurationFormat { TECHNICAL_MINUTES_SECONDS }

    fun formatDuration(duration: Duration): String {
        val seconds = duration.inSeconds()
        val hours = seconds / 3600
        return if (hours > 0) String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, seconds / 60 % 60, seconds % 60)
        else format(duration, DurationFormat.TECHNICAL_MINUTES_SECONDS, TimeUnit.SECONDS)
    }

    /** TECHNICAL_MINUTES_SECONDS: all the minutes and the seconds, "mm:ss"; [smallestUnit] SECONDS keeps the seconds. */
    fun format(duration: Duration, format: DurationFormat, smallestUnit: TimeUnit): String {
        val seconds = duration.inSeconds()
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, if (smallestUnit == TimeUnit.SECONDS) seconds % 60 else 0)
    }
}
