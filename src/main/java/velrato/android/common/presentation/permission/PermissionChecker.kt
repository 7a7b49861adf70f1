package velrato.android.common.presentation.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

class PermissionChecker @Inject constructor(private val context: Context) {

    /** From Android 13 on, until the user grants the notification permission or denies it for good. */
    fun shouldAskNotificationPermission(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED &&
            VelratoAppBase.getPrefs().getString("notification_permission") != "permanently_denied"
}
