package velrato.android.common.data.unit

/** The time one distance unit takes at [speed] units per [secondsPerHour]: 0 when not moving. */
class Pace(private val secondsPerHour: Double, private val speed: Double) {
    val seconds: Long
        get() = if (speed <= 0.0) 0 else (secondsPerHour / speed).toLong()
}
