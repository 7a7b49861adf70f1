/*
 * Holds everything the GPS tracker screen shows as one immutable value, which the view model
 * replaces with copies. The defaults describe a workout not yet started: permission denied, no
 * speeds or distance, and zero laps.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.model

import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.data.unit.Distance
import velrato.android.common.data.unit.Speed
import velrato.android.common.domain.conversion.Duration
import java.util.concurrent.TimeUnit

/**
 * The GPS tracker's screen: the location permission, the workout's progress (seconds), the speeds,
 * the distance and the whole units of it (laps).
 */
data class GpsTrackingState(
    val activityDefinition: ActivityDefinition? = null,
    val locationPermissionState: LocationPermissionState = LocationPermissionState.DENIED,
    val workoutState: WorkoutState = WorkoutState.NOT_STARTED,
    val elapsedTime: Long = 0,
    val totalTime: Duration = Duration(0, TimeUnit.SECONDS),
    val currentSpeed: Speed? = null,
    val avgSpeed: Speed? = null,
    val distance: Distance? = null,
    val laps: Int = 0,
    val continuedWithoutGps: Boolean = false,
) {
    /**
     * Worked out by the tracker activity from the fine and coarse checks. Only GRANTED, or
     * continuing without GPS, removes the disabled-map overlay.
     */
    enum class LocationPermissionState { GRANTED, DENIED, ONLY_APPROXIMATE_GRANTED, PERMANENTLY_DENIED, PRECISE_PERMANENTLY_DENIED }

    /**
     * Only STARTED lets location fixes add distance.
     */
    enum class WorkoutState { NOT_STARTED, STARTED, PAUSED }
}
