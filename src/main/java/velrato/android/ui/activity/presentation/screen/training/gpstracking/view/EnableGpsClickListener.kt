package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

/**
 * The overlay's button: a permission the system no longer asks for is given in the app's settings, a
 * refused or only approximate one is asked for again, and with it granted the workout goes on without GPS.
 */
fun createEnableGpsClickListener(
    isOngoing: Boolean,
    model: GpsTrackingViewModel,
    openAppPermissions: Boolean,
    preciseLocationPermissionDenied: Boolean,
    requestDeniedPermission: Boolean,
    onlyApproximateGranted: Boolean,
    activity: GpsTrackerActivity
): () -> Unit = {
    when {
        openAppPermissions || preciseLocationPermissionDenied -> activity.openAppSettings()
        requestDeniedPermission || onlyApproximateGranted -> activity.requestLocationPermission()
        else -> if (isOngoing) model.continueWithoutGps() else activity.finish()
    }
}
