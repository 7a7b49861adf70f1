package velrato.android.common.presentation.permission

import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import javax.inject.Inject

/** Asks the user for a runtime permission from the screen that holds it and reports the answer. */
class PermissionRequester @Inject constructor(private val activity: ComponentActivity) {

    fun requestPermission(permission: String, onResult: (granted: Boolean) -> Unit) {
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            onResult(true)
            return
        }
        lateinit var launcher: ActivityResultLauncher<String>
        launcher = activity.activityResultRegistry.register("permission_$permission", ActivityResultContracts.RequestPermission()) { granted ->
            launcher.unregister()
            onResult(granted)
        }
        launcher.launch(permission)
    }
}
