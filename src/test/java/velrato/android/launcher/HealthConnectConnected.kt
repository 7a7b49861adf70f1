package velrato.android.launcher

import velrato.android.common.VelratoAppBase
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.connections.domain.model.healthconnect.HealthConnect

/**
 * For the start command (-Dbefore) and the tests: Health Connect as connecting it leaves it (that screen is not in this
 * code): connected, the first import over the whole window.
 */
class HealthConnectConnected : Runnable {
    override fun run() {
        HealthConnect(VelratoAppBase.prefs, ResourceRetriever(VelratoAppBase.getInstance())).setConnected(true)
        VelratoAppBase.getPrefs().putBoolean("health_connect.run_max_sync_days", true)
    }
}
