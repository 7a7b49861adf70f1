package velrato.android.gps_tracking.domain.model.gpspoint

import android.location.Location
import java.io.Serializable

/**
 * A location fix: degrees, metres above sea level, [accuracy] in metres. [timestamp] is the device
 * time in milliseconds, or, in a stored path, the seconds since the session's start.
 */
class GpsPoint(
    val latitude: Double,
    val longitude: Double,
    val altitude: Double,
    val timestamp: Long,
    val accuracy: Double = 0.0,
) : Serializable {

    /** Metres to [other] over the earth's surface; [includeAltitude] adds the climb. */
    fun distanceTo(other: GpsPoint, includeAltitude: Boolean): Double {
        val result = FloatArray(1)
        Location.distanceBetween(other.latitude, other.longitude, latitude, longitude, result)
        val flat = result[0].toDouble()
        if (!includeAltitude) return flat
        val climb = altitude - other.altitude
        return Math.sqrt(flat * flat + climb * climb)
    }
}
