/*
 * Runs a GPS workout's state. start launches a one-second clock that advances the elapsed time and
 * the average speed. Each location fix taken while started adds the step from the previous fix to
 * a running total of metres, and distance, laps and current speed come from that total. pause
 * cancels the clock and forgets the previous fix, and resume simply calls start again. start and
 * stop also set the shared session state of GpsTrackingSessionService.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.DistanceUnit
import velrato.android.common.data.unit.Speed
import velrato.android.common.data.unit.SpeedUnit
import velrato.android.common.domain.conversion.Duration
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.gps_tracking.service.GpsTrackingSessionService
import java.util.concurrent.TimeUnit

/** Runs a GPS workout: the clock while started, and from each fix the distance, speeds and laps. */
class GpsTrackingViewModel(definition: ActivityDefinition, private val distanceUnit: DistanceUnit) :
    BaseViewModel<GpsTrackingState>(MutableStateFlow(GpsTrackingState(activityDefinition = definition))) {

    /**
     * Metres in one display unit: a kilometre, or a mile for any other unit. For example, 3218.688
     * m shown in miles is 2.
     */
    private val metresPerUnit: Double = if (distanceUnit == DistanceUnit.KM) 1000.0 else 1609.344
    private val speedUnit = if (distanceUnit == DistanceUnit.KM) SpeedUnit.KPH else SpeedUnit.MPH
    /**
     * Running total of metres over all started stretches; pausing does not reset it.
     */
    private var metres = 0.0
    /**
     * Previous fix of the current started stretch. It is null after pause, so the first fix after
     * resume only becomes the new starting point.
     */
    private var lastPoint: GpsPoint? = null
    private var clock: Job? = null

    /**
     * Every fix received, started or not, in the order it arrived.
     */
    val path = mutableListOf<GpsPoint>()

    fun onPermissionState(permissionState: GpsTrackingState.LocationPermissionState) =
        updateState(currentState.copy(locationPermissionState = permissionState))

    fun continueWithoutGps() = updateState(currentState.copy(continuedWithoutGps = true))

    fun start() {
        // Keeps the existing distance and speeds, so only the first start fills them with zero
        // values.
        updateState(currentState.copy(
            workoutState = GpsTrackingState.WorkoutState.STARTED,
            distance = currentState.distance ?: Distance(0f, distanceUnit),
            currentSpeed = currentState.currentSpeed ?: speed(0.0, 1),
            avgSpeed = currentState.avgSpeed ?: speed(0.0, 1),
        ))
        GpsTrackingSessionService.sessionState.value = GpsTrackingSessionService.SessionState(true)
        // The job is kept in clock so that pause and stop can cancel it.
        clock = viewModelScope.launch {
            while (true) {
                delay(1000)
                val elapsed = currentState.elapsedTime + 1
                // Each tick adds one second and recomputes the average speed. For example, 1200 m
                // after 600 s in km is 1.2 km over 0.1667 h, which gives 7.2 km/h.
                updateState(currentState.copy(elapsedTime = elapsed, totalTime = Duration(elapsed, TimeUnit.SECONDS), avgSpeed = speed(metres, elapsed)))
            }
        }
    }

    fun pause() {
        clock?.cancel()
        // Forgetting the last fix means the way covered while paused adds nothing.
        lastPoint = null
        // speed(0.0, 1) gives 0, so the current speed reads zero while paused.
        updateState(currentState.copy(workoutState = GpsTrackingState.WorkoutState.PAUSED, currentSpeed = speed(0.0, 1)))
    }

    /**
     * Restarts the clock from the kept elapsed time and keeps distance and speeds, because start
     * only fills values that are still null.
     */
    fun resume() = start()

    fun stop() {
        clock?.cancel()
        // Marks the shared session as ended and leaves the screen state as it is.
        GpsTrackingSessionService.sessionState.value = GpsTrackingSessionService.SessionState(false)
    }

    /** A fix while started adds the way from the previous one; paused fixes are kept in the path only. */
    fun onLocation(point: GpsPoint) {
        // Stored before the state check, so fixes taken when not started are in the path too.
        path += point
        if (currentState.workoutState != GpsTrackingState.WorkoutState.STARTED) return
        val previous = lastPoint
        lastPoint = point
        // The first fix of a stretch has no earlier fix to measure from.
        if (previous == null) return
        // The step is added to metres and divided by metresPerUnit, so it is taken as metres.
        val step = point.distanceTo(previous, false)
        metres += step
        // Fix timestamps are taken as milliseconds. For example, fixes 1000 ms apart with a 4 m
        // step give 0.004 km over 1/3600 h, which is 14.4 km/h.
        val seconds = (point.timestamp - previous.timestamp) / 1000.0
        // Laps are the whole units covered, so 2.7 km gives 2. The average uses the clock's
        // elapsed seconds, so it stays 0 before the first tick.
        updateState(currentState.copy(
            distance = Distance((metres / metresPerUnit).toFloat(), distanceUnit),
            laps = (metres / metresPerUnit).toInt(),
            currentSpeed = speed(step, seconds),
            avgSpeed = speed(metres, currentState.elapsedTime.toDouble()),
        ))
    }

    /**
     * Turns metres over seconds into the display speed unit. Zero or negative time gives 0 instead
     * of a division by zero.
     */
    private fun speed(metres: Double, seconds: Number): Speed {
        val hours = seconds.toDouble() / 3600
        return Speed(if (hours > 0) (metres / metresPerUnit / hours).toFloat() else 0f, speedUnit)
    }
}
