package velrato.android.features.devices.domain.model.jstyle.device.go

import velrato.android.common.AppPreferences
import javax.inject.Inject

/** The NeoHealth Go band the user paired: connected while a paired device's name is stored. */
class NeoHealthGo @Inject constructor(private val prefs: AppPreferences) {

    fun isConnected(): Boolean = !prefs.getString(KEY_DEVICE_NAME).isNullOrEmpty()

    fun getDeviceName(): String = prefs.getString(KEY_DEVICE_NAME, "")

    companion object {
        const val KEY_DEVICE_NAME = "neohealth_go.device_name"
    }
}
