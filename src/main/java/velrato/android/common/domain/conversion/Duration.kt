package velrato.android.common.domain.conversion

import java.util.concurrent.TimeUnit

/** A length of time, held in seconds. */
class Duration(value: Long, unit: TimeUnit) {

    private val seconds: Long = unit.toSeconds(value)

    fun inSeconds(): Long = seconds

    fun inMinutes(): Long = seconds / 60
}
