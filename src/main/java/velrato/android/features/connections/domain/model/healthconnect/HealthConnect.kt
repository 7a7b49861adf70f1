package velrato.android.features.connections.domain.model.healthconnect

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.resource.ResourceRetriever
import javax.inject.Inject

/** Whether the user connected the app to Health Connect. */
class HealthConnect @Inject constructor(val resourceRetriever: ResourceRetriever) {

    fun isConnected(): Boolean = VelratoAppBase.getPrefs().getBoolean(KEY_CONNECTED)

    fun setConnected(connected: Boolean) = VelratoAppBase.getPrefs().putBoolean(KEY_CONNECTED, connected)

    companion object {
        const val KEY_CONNECTED = "health_connect.connected"
    }
}
