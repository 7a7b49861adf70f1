/*
 * Runs a GPS workout on screen. onCreate builds the view model, or takes back a retained one, and
 * sets the Compose content. onResume and the permission result both re-read the location
 * permission. With fine location granted, GPS fixes pass through the listener into the view model.
 * The view model survives configuration changes as the non-configuration instance, so a workout is
 * started only when none was retained and stopped only when the activity is not being recreated.
 * requestLocationPermission and openAppSettings are the two ways out of a missing permission.
 */
package velrato.android.ui.activity.presentation.screen.training.gpstracking.view

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.gps_tracking.domain.model.gpspoint.GpsPoint
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingState.LocationPermissionState
import velrato.android.ui.activity.presentation.screen.training.gpstracking.model.GpsTrackingViewModel

/**
 * The GPS tracker: starts the open workout of the activity definition in [EXTRA_ACTIVITY_DEFINITION], feeds it
 * the device's GPS fixes, and covers the map with [DisabledMapOverlay] while the precise location is not granted.
 */
class GpsTrackerActivity : BaseActivity() {

    /**
     * Set once in onCreate, before any location updates are requested.
     */
    lateinit var viewModel: GpsTrackingViewModel
        private set

    /**
     * Turns each Location into a GpsPoint from its latitude, longitude, altitude, fix time in
     * milliseconds and accuracy.
     */
    private val locationListener = LocationListener { location ->
        viewModel.onLocation(GpsPoint(location.latitude, location.longitude, location.altitude, location.time, location.accuracy.toDouble()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra must hold a serializable ActivityDefinition; if it is missing, the cast fails.
        val definition = intent.getSerializableExtra(EXTRA_ACTIVITY_DEFINITION) as ActivityDefinition
        // Non-null only when the activity is recreated after a configuration change; it then
        // carries the running workout.
        val retained = lastCustomNonConfigurationInstance as? GpsTrackingViewModel
        viewModel = retained ?: GpsTrackingViewModel(definition, UserDetails().distanceUnit)
        setContent {
            FitnessAppTheme {
                Box(modifier = Modifier.fillMaxSize()) {
                    // Collecting the state makes the overlay check below recompose when the
                    // permission state changes.
                    val state = viewModel.collectState()
                    OpenWorkoutStartedScreen(Modifier.fillMaxSize(), viewModel, DurationFormatter())
                    // The overlay covers the screen until fine location is granted or the user
                    // chooses to continue without GPS.
                    if (state.locationPermissionState != LocationPermissionState.GRANTED && !state.continuedWithoutGps) {
                        DisabledMapOverlay(viewModel, isDarkMode = false)
                    }
                }
            }
        }
        // A new workout is started here; a retained one is already running or paused.
        if (retained == null) viewModel.start()
    }

    // The running workout is handed to the activity recreated after a configuration change.
    @Deprecated("Deprecated in Java")
    override fun onRetainCustomNonConfigurationInstance(): Any = viewModel

    override fun onResume() {
        super.onResume()
        // Re-checks the permission on each resume, for example on return from app settings, and
        // asks for location updates when fine location is granted.
        refreshPermissionState()
    }

    override fun onDestroy() {
        // Updates are removed on every destroy, configuration changes included, because the
        // recreated activity registers again in onResume.
        getSystemService(LocationManager::class.java)!!.removeUpdates(locationListener)
        // The session ends only when the activity is not being recreated.
        if (!isChangingConfigurations) viewModel.stop()
        super.onDestroy()
    }

    fun requestLocationPermission() {
        // Records that the system was asked at least once. refreshPermissionState needs this flag,
        // because shouldShowRequestPermissionRationale is also false before the first ask.
        getPreferences(MODE_PRIVATE).edit().putBoolean(KEY_PERMISSION_ASKED, true).apply()
        // Both permissions are asked for together, so the user may grant only the approximate one.
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), REQUEST_LOCATION)
    }

    fun openAppSettings() {
        // Opens this app's details page in system settings, where a permission the system no
        // longer asks for can still be granted.
        startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Runs for any request code, because the re-check only reads the current grants.
        refreshPermissionState()
    }

    /** A permission refused once more without the system asking again counts as permanently denied. */
    @SuppressLint("MissingPermission")
    private fun refreshPermissionState() {
        val fine = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val coarse = checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
        val asked = getPreferences(MODE_PRIVATE).getBoolean(KEY_PERMISSION_ASKED, false)
        // Once the system has been asked, a false rationale means it will no longer show the
        // request dialog.
        val blocked = asked && !shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)
        viewModel.onPermissionState(
            when {
                fine -> LocationPermissionState.GRANTED
                coarse -> if (blocked) LocationPermissionState.PRECISE_PERMANENTLY_DENIED else LocationPermissionState.ONLY_APPROXIMATE_GRANTED
                blocked -> LocationPermissionState.PERMANENTLY_DENIED
                else -> LocationPermissionState.DENIED
            }
        )
        // Asks the GPS provider for fixes at intervals of about 1000 ms, with no minimum distance,
        // and only while fine location is granted.
        if (fine) {
            getSystemService(LocationManager::class.java)!!
                .requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener)
        }
    }

    companion object {
        const val EXTRA_ACTIVITY_DEFINITION = "extra_activity_definition"
        /**
         * Flag in this activity's private preferences that records the permission ask.
         */
        private const val KEY_PERMISSION_ASKED = "location_permission_asked"
        /**
         * Sent with the permission request; the result handler does not check it.
         */
        private const val REQUEST_LOCATION = 61
    }
}
