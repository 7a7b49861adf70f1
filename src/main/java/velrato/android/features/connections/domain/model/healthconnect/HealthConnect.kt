package velrato.android.features.connections.domain.model.healthconnect

import velrato.android.common.AppPreferences
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** The app's connection to Health Connect, as the user set it up in the connections settings. */
class HealthConnect @Inject constructor(
    private val prefs: AppPreferences,
    val resourceRetriever: ResourceRetriever,
) {

    fun isConnected(): Boolean = prefs.getBoolean(KEY_CONNECTED)

    fun setConnected(connected: Boolean) = prefs.putBoolean(KEY_CONNECTED, connected)

    companion object {
        const val KEY_CONNECTED = "health_connect.connected"
    }
}
