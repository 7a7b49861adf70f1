package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.home.HomeActivity
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.LevelingExplanationActivity
import javax.inject.Inject

/** Opens the app's screens from the screen that holds it. */
class Navigator @Inject constructor(val activity: Activity) {

    fun startActivity(intent: Intent) = activity.startActivity(intent)

    /** Opens the home screen as the only screen of the task. */
    fun openHome() = activity.startActivity(
        Intent(activity, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    )

    fun showMessage(messageRes: Int) = Toast.makeText(activity, messageRes, Toast.LENGTH_LONG).show()

    fun startActivityForResult(intent: Intent, requestCode: Int, transition: ActivityTransition) {
        activity.startActivityForResult(intent, requestCode)
        activity.overridePendingTransition(transition.enterAnim, transition.exitAnim)
    }

    /** The web guide to heart-rate zones; the last of its pages is the one about connecting a tracker. */
    fun navigateToWebviewHeartRateZones(activity: Activity, shouldSkipToLastScreen: Boolean) {
        val page = if (shouldSkipToLastScreen) "?page=last" else ""
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(HEART_RATE_ZONES_URL + page)))
    }

    /** The guide to levels and ranks. The guide looks the same whether the onboarding opens it or not. */
    @Suppress("UNUSED_PARAMETER")
    fun openLevelingGuideActivity(fromOnboarding: Boolean) {
        activity.startActivity(Intent(activity, LevelingExplanationActivity::class.java))
    }

    companion object {
        const val HEART_RATE_ZONES_URL = "https://www.vendor.example/heart-rate-zones"
    }
}
