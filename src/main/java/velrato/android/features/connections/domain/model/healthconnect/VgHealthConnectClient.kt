package velrato.android.features.connections.domain.model.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import javax.inject.Inject

/** The device's Health Connect, where it is installed. */
class VgHealthConnectClient @Inject constructor(private val context: Context) {
    fun getClient(): HealthConnectClient? = onHost ?: runCatching { HealthConnectClient.getOrCreate(context) }.getOrNull()

    companion object {
        /** The Health Connect that a host without the device's provider (the JVM host) hands in. */
        @JvmStatic
        var onHost: HealthConnectClient? = null
    }
}
