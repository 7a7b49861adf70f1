/*
 * Reads developer flags from the app's private preferences file named by
 * VelratoAppBase.PREFERENCES_NAME.
 */
package velrato.android.common.data.api

import android.content.Context
import velrato.android.common.VelratoAppBase

/** The developer settings that the networking reads. */
object DevSettings {

    /**
     * False when the key was never written.
     */
    fun readUseDevServices(context: Context): Boolean =
        context.getSharedPreferences(VelratoAppBase.PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean("dev.use_dev_services", false)
}
