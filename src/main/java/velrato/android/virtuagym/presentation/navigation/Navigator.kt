package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import javax.inject.Inject

/** Opens the app's screens from the screen that holds it. */
class Navigator @Inject constructor(val activity: Activity) {

    fun startActivity(intent: Intent) = activity.startActivity(intent)

    fun startActivityForResult(intent: Intent, requestCode: Int, transition: ActivityTransition) {
        activity.startActivityForResult(intent, requestCode)
        activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }
}
