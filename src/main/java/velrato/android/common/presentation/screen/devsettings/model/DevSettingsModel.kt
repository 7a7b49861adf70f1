package velrato.android.common.presentation.screen.devsettings.model

import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** The developer settings, as held in the preferences. */
class DevSettingsModel @Inject constructor() {

    /** The user whose account the developer acts as; null when none is set. */
    val actAsUserId: Int?
        get() = VelratoAppBase.prefs.getInt(KEY_ACT_AS_USER_ID, 0).takeIf { it > 0 }

    companion object {
        const val KEY_ACT_AS_USER_ID = "dev.act_as_user_id"
    }
}
