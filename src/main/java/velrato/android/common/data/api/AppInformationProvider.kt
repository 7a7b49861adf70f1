package velrato.android.common.data.api

import android.os.Build
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** What the app tells the backend about itself. */
class AppInformationProvider @Inject constructor() {

    fun getAppVersion(): String = VelratoAppBase.getInstance().getAppVersion()

    fun getPlatform(): String = "Android ${Build.VERSION.RELEASE}"
}
