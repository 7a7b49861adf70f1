package velrato.android.gps_tracking.domain.model.gpspoint

/** Puts a recorded path in time order and keeps one point per second. */
class GpsPointSquasher {
    fun squash(points: List<GpsPoint>): List<GpsPoint> = points.sortedBy { it.timestamp }.distinctBy { it.timestamp / 1000 }
}
