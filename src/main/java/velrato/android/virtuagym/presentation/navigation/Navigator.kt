package velrato.android.virtuagym.presentation.navigation

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import velrato.android.common.presentation.navigation.ActivityTransition
import velrato.android.virtuagym.presentation.screen.home.HomeActivity
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.LevelingExplanationActivity
import androidx.annotation.StringRes
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.virtuagym.presentation.screen.workout.detail.WorkoutDetailActivity
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorActivity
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

    /**
     * The workout editor on a stored plan; its result comes back to the detail screen (request 16).
     */
    fun openWorkoutEditor(
        planDefinitionLocalId: Long,
        startDate: Timestamp,
        @StringRes messageResId: Int = 0,
        hasShowTips: Boolean = false,
        isAiWorkout: Boolean = false,
    ) {
        val intent = Intent(activity, WorkoutEditorActivity::class.java)
            .putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, planDefinitionLocalId)
            .putExtra("extra_start_date", startDate.getMillis())
            .putExtra("extra_message_res_id", messageResId)
            .putExtra("extra_show_tips", hasShowTips)
            .putExtra(WorkoutDetailActivity.EXTRA_IS_AI_WORKOUT, isAiWorkout)
        activity.startActivityForResult(intent, WorkoutDetailActivity.REQUEST_CODE_EDIT_WORKOUT)
    }

    fun navigateToWorkoutDetail(planDefinitionLocalId: Long, selectedDate: Timestamp, isAiWorkout: Boolean) {
        activity.startActivity(
            Intent(activity, WorkoutDetailActivity::class.java)
                .putExtra(WorkoutDetailActivity.EXTRA_PLAN_DEFINITION_LOCAL_ID, planDefinitionLocalId)
                .putExtra(WorkoutDetailActivity.EXTRA_SELECTED_DATE, selectedDate.getMillis())
                .putExtra(WorkoutDetailActivity.EXTRA_IS_AI_WORKOUT, isAiWorkout)
        )
    }

    /** The exercise screen of a stored activity; it belongs to the exercise area, so it opens only where the app has it. */
    fun openActivity(activityId: Long, activityDefinitionId: Int, config: ActivityFlowConfig) {
        startIfHandled(
            Intent(ACTION_OPEN_ACTIVITY).setPackage(activity.packageName)
                .putExtra("extra_activity_id", activityId)
                .putExtra("extra_activity_definition_id", activityDefinitionId)
                .putExtra("extra_flow_config", config),
            0
        )
    }

    /** The coach's picker of the members to act for; the chosen members come back to request 14. */
    fun showLogin() {
        startIfHandled(Intent(ACTION_PICK_USERS).setPackage(activity.packageName), WorkoutDetailActivity.REQUEST_CODE_PICK_USERS_FOR_WORKOUT)
    }

    /** The PRO page, telling it which feature brought the user there. */
    fun navigateToBecomePro(source: String) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("$BECOME_PRO_URL?source=$source")))
    }

    private fun startIfHandled(intent: Intent, requestCode: Int) {
        if (intent.resolveActivity(activity.packageManager) != null) activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        const val HEART_RATE_ZONES_URL = "https://www.vendor.example/heart-rate-zones"
        const val BECOME_PRO_URL = "https://www.vendor.example/pro"
        const val ACTION_OPEN_ACTIVITY = "velrato.android.action.OPEN_ACTIVITY"
        const val ACTION_PICK_USERS = "velrato.android.action.PICK_USERS"
    }
}
