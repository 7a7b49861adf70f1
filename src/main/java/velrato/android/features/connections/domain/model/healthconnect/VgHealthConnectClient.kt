package velrato.android.features.connections.domain.model.healthconnect

import android.content.Context
import androidx.health.connect.client.HealthConnectClient
import javax.inject.Inject

/** The device's Health Connect, where it is installed. */
class VgHealthConnectClient @Inject constructor(private val context: Context) {
    fun getClient(): HealthConnectClient? = HealthConnectClient.getOrCreate(context)
}
