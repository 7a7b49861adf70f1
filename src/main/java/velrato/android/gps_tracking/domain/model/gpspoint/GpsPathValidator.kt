package velrato.android.gps_tracking.domain.model.gpspoint

/** A path that can be measured: at least two points. */
object GpsPathValidator {
    fun isValid(path: List<GpsPoint>): Boolean = path.size >= 2
}
