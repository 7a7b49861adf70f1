/*
 * Asks ConnectivityManager whether the active network offers internet.
 */
package velrato.android.common.data.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import javax.inject.Inject

/** Tells whether the device has a network connection. */
class NetworkDetector @Inject constructor(private val context: Context) {

    /**
     * Recomputed on every read.
     */
    val isConnected: Boolean
        get() {
            // False when the service, an active network or its capabilities are unavailable.
            val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
            // This checks only that the network claims internet, not that it is validated or
            // reachable.
            return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
}
