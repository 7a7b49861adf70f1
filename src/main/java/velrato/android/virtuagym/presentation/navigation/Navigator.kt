package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.home.HomeActivity
import javax.inject.Inject

/** Opens the app's screens from the screen that holds it. */
class Navigator @Inject constructor(val activity: Activity) {

    fun startActivity(intent: Intent) = activity.startActivity(intent)

    /** Opens the home screen as the only screen of the task. */
    fun openHome() = activity.startActivity(
        Intent(activity, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )

    fun startActivityForResult(intent: Intent, requestCode: Int, transition: ActivityTransition) {
        activity.startActivityForResult(intent, requestCode)
        activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }
}
