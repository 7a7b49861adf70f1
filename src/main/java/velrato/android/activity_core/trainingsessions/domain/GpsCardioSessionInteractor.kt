package velrato.android.activity_core.trainingsessions.domain

import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.trainingsessions.model.TrainingSessionPauseTimeFrame
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.Duration
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/** Gives a tracked activity the distance and moving time of its GPS path. */
class GpsCardioSessionInteractor @Inject constructor() {

    /** Segments touching a pause (seconds since [sessionStart]) add neither distance nor time. */
    fun processGps(
        sessionStart: Timestamp,
        gpsPath: List<GpsPoint>,
        activity: Activity,
        pauses: List<TrainingSessionPauseTimeFrame>? = null
    ) {
        var metres = 0.0
        var millis = 0L
        gpsPath.zipWithNext { previous, current ->
            val paused = pauses.orEmpty().any { pause ->
                listOf(previous, current).any {
                    val second = (it.timestamp - sessionStart.toMillis()) / 1000
                    second >= pause.start && (pause.end == null || second < pause.end!!)
                }
            }
            if (!paused) {
                metres += current.distanceTo(previous, false)
                millis += current.timestamp - previous.timestamp
            }
        }
        val unit = UserDetails().distanceUnit
        val value = if (unit == DistanceUnit.KM) metres / 1000.0 else metres / 1609.344
        activity.distance = Distance(value.toFloat(), unit)
        activity.duration = Duration(millis / 1000, TimeUnit.SECONDS)
    }
}
