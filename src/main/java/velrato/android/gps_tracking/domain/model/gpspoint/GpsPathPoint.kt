package velrato.android.gps_tracking.domain.model.gpspoint

/** A point of a drawn path with the distance (metres) and duration (seconds) covered up to it. */
class GpsPathPoint(val gpsPoint: GpsPoint, val distance: Double, val duration: Long, val isPaused: Boolean)
