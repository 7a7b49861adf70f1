/*
 * Hosts the workout detail screen. onCreate injects dependencies, builds a WorkoutDetailViewModel
 * from the launch intent's extras and renders WorkoutDetailScreen in Compose, passing callbacks
 * that close the activity in different ways. Results from child screens arrive in
 * onActivityResult, which either passes picked users to the view model's pending action, reloads
 * data, reopens the detail screen for a duplicated workout, or forwards a result to the caller.
 * The launch intent doubles as shared state: each exit path adds an extra to it and returns it as
 * the result, and selectedDate reads it on every access. viewModel must be assigned in onCreate
 * before finish or any result callback runs.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.TIRAMISU
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.activity_core.domain.api.plandefinition.PlanDefinitionApiRepository
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activitydefinition.ActivityFilterEquipmentItemRepository
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.activity.DiaryModifiedActivitiesData
import velrato.android.common.data.activity.DiaryViewType
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.model.user.UserWeight
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionChecker
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.widget.dialog.DialogFactory
import velrato.android.common.presentation.widget.dialog.base.OkCancelDialog
import velrato.android.common.presentation.widget.dialog.becomepro.BecomeProController
import velrato.android.common.injection.CommonInjector
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.ui.activity.presentation.screen.workout.detail.model.CopyWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.ScheduleWorkoutInteractor
import velrato.android.ui.activity.presentation.screen.workout.detail.model.WorkoutDetailRetrieveInteractor
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.base.FitnessBaseActivity
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.workout.browser.main.model.WorkoutInteractor
import velrato.android.virtuagym.presentation.screen.workout.injection.WorkoutsActivityComponent
import kotlinx.coroutines.launch
import javax.inject.Inject

class WorkoutDetailActivity : FitnessBaseActivity() {

    /**
     * Extra keys shared with callers and child screens, plus the request codes that
     * onActivityResult uses to tell which child screen returned.
     */
    companion object {
        const val EXTRA_SELECTED_DATE = "extra_selected_date"
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        const val EXTRA_DUPLICATED_WORKOUT_SAVED = "extra_duplicated_workout_saved"
        const val EXTRA_DUPLICATED_WORKOUT_ID = "extra_duplicated_workout_id"
        const val EXTRA_DUPLICATED_WORKOUT_DISCARDED = "extra_duplicated_workout_discarded"
        const val EXTRA_DIARY_MODIFIED_DATA = "extra_diary_modified_data"
        const val EXTRA_WORKOUT_DELETED = "extra_workout_deleted"
        const val EXTRA_AI_WORKOUT_SAVED = "extra_ai_workout_saved"
        const val EXTRA_IS_AI_WORKOUT = "extra_is_ai_workout"

        const val REQUEST_CODE_PICK_USERS_FOR_WORKOUT = 14
        const val REQUEST_CODE_EDIT_WORKOUT = 16
        const val REQUEST_CODE_OPEN_EDIT_ACTIVITY = 22
    }

    @Inject
    lateinit var dialogFactory: DialogFactory

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var becomeProController: BecomeProController

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var permissionRequester: PermissionRequester

    @Inject
    lateinit var retrieveInteractor: WorkoutDetailRetrieveInteractor

    @Inject
    lateinit var planDefinitionDataMapper: PlanDefinitionDataMapper

    @Inject
    lateinit var copyWorkout: CopyWorkoutInteractor

    @Inject
    lateinit var permissionChecker: PermissionChecker

    @Inject
    lateinit var scheduleWorkout: ScheduleWorkoutInteractor

    @Inject
    lateinit var planDefinitionRepository: PlanDefinitionRepository

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var workoutInteractor: WorkoutInteractor

    @Inject
    lateinit var planDefinitionApiRepository: PlanDefinitionApiRepository

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var activityFilterEquipmentItemRepository: ActivityFilterEquipmentItemRepository

    /**
     * Built by hand in onCreate rather than injected, so each onCreate creates a fresh instance
     * that starts from an empty WorkoutDetailState.
     */
    lateinit var viewModel: WorkoutDetailViewModel

    /**
     * Evaluated once on first use. TIRAMISU is API 33, the first level where POST_NOTIFICATIONS is
     * a runtime permission.
     */
    private val isAndroid13OrHigher by lazy { SDK_INT >= TIRAMISU }

    /**
     * The three checks are separate ifs, but each tests a different request code, so at most one
     * block runs per result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == REQUEST_CODE_PICK_USERS_FOR_WORKOUT && resultCode == Activity.RESULT_OK && intent != null && intent.hasExtra(
                "extra_selected_users"
            )
        ) {
            // The selected users go to whatever action the view model stored in pendingAction; if
            // none is stored, nothing happens.
            val selectedUsers = intent.getSerializableExtra("extra_selected_users") as List<UserWeight>
            lifecycleScope.launch {
                viewModel.pendingAction?.invoke(selectedUsers)
            }
        }
        if (requestCode == REQUEST_CODE_EDIT_WORKOUT && resultCode == Activity.RESULT_OK && intent != null) {
            // Both flags default to false when the child screen did not set them.
            val workoutDeleted = intent.getBooleanExtra(EXTRA_WORKOUT_DELETED, false)
            val duplicateWorkoutDiscarded = intent.getBooleanExtra(EXTRA_DUPLICATED_WORKOUT_DISCARDED, false)

            // The order sets priority. A deletion closes this screen only if the duplicate was not
            // discarded. Next comes a saved duplicate, and anything else reloads. For example,
            // deleted=true with discarded=true skips the first branch and, if no saved-duplicate
            // extra is present, reloads the data.
            when {
                workoutDeleted && !duplicateWorkoutDiscarded -> finishAfterWorkoutDeleted()
                intent.hasExtra(EXTRA_DUPLICATED_WORKOUT_SAVED) -> {
                    // A missing ID reads as 0, so only a positive ID opens the copy. With ID 42,
                    // this screen closes and detail for 42 opens with the same selected date; with
                    // 0, the current workout is reloaded instead.
                    val duplicatedWorkoutId = intent.getLongExtra(EXTRA_DUPLICATED_WORKOUT_ID, 0L)
                    if (duplicatedWorkoutId > 0) {
                        // This is the overridden finish, so AI-workout result handling and the
                        // modal animation apply before the new screen is opened.
                        finish()
                        navigator.navigateToWorkoutDetail(
                            duplicatedWorkoutId,
                            selectedDate,
                            false
                        )
                    } else {
                        lifecycleScope.launch { viewModel.loadData() }
                    }
                }

                else -> lifecycleScope.launch { viewModel.loadData() }
            }
        }
        // The edit screen's intent is passed straight back as this activity's result. super.finish
        // skips the override, so no AI-saved extra is added, and overridePendingTransition(0, 0)
        // turns off the close animation.
        if (requestCode == REQUEST_CODE_OPEN_EDIT_ACTIVITY
            && resultCode == Activity.RESULT_OK
            && intent != null
        ) {
            setResult(Activity.RESULT_OK, intent)
            super.finish()
            overridePendingTransition(0, 0)
        }
    }

    /**
     * An AI workout whose plan definition is still processing closes without setting a result. Any
     * other AI workout returns RESULT_OK with EXTRA_AI_WORKOUT_SAVED. Non-AI workouts set no
     * result here. Both paths use the modal pop animation.
     */
    override fun finish() {
        // A null planDefinition counts as not processing, because null == true is false.
        if (viewModel.isAiWorkout && viewModel.state.value.planDefinition
                    ?.isProcessing == true
        ) {
            super.finish()
            overridePendingTransition(
                R.anim.modal_pop_enter,
                R.anim.modal_pop_exit
            )
            return
        }
        if (viewModel.isAiWorkout) {
            intent.putExtra(EXTRA_AI_WORKOUT_SAVED, true)
            setResult(RESULT_OK, intent)
        }
        super.finish()
        overridePendingTransition(
            R.anim.modal_pop_enter,
            R.anim.modal_pop_exit
        )
    }

    /**
     * Calls super.finish directly, so the deletion result never receives the AI-saved extra or the
     * modal animation from the override.
     */
    fun finishAfterWorkoutDeleted() {
        intent.putExtra(EXTRA_WORKOUT_DELETED, true)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must finish before the view model is built, because its constructor reads the
        // lateinit fields filled here.
        CommonInjector.getComponentProvider().getActivityComponent(WorkoutsActivityComponent::class, this).inject(this)
        // Missing extras fall back to a plan definition ID of 0 and a non-AI workout.
        viewModel = WorkoutDetailViewModel(
            initialState = WorkoutDetailState(),
            startDate = selectedDate,
            planDefinitionLocalId = intent.getLongExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, 0),
            isAiWorkout = intent.getBooleanExtra(EXTRA_IS_AI_WORKOUT, false),
            bus = syncBus,
            retrieveInteractor = retrieveInteractor,
            planDefinitionApiRepository = planDefinitionApiRepository,
            analyticsInteractor = analyticsInteractor,
            planDefinitionDataMapper = planDefinitionDataMapper,
            resourceRetriever = resourceRetriever,
            userDetails = userDetails,
            dateFormatter = dateFormatter,
            navigator = navigator,
            planDefinitionRepository = planDefinitionRepository,
            scheduleWorkout = scheduleWorkout,
            workoutInteractor = workoutInteractor,
            permissionChecker = permissionChecker,
            copyWorkout = copyWorkout,
            activityFilterEquipmentItemRepository = activityFilterEquipmentItemRepository
        )
        // The screen closes the activity only through these callbacks. Each callback picks a
        // different result: none or AI-saved, diary-modified, or deleted.
        setContent {
            FitnessAppTheme {
                WorkoutDetailScreen(
                    model = viewModel,
                    imageLoader = imageLoader,
                    resourceRetriever = resourceRetriever,
                    onFinish = { finish() },
                    showNotificationDialog = { showNotificationPermissionDialog() },
                    onShowBecomeProDialog = { showBecomeProDialog() },
                    onFinishWithResult = { activityId -> finishWithDiaryModified(activityId) },
                    onFinishForDeletedWorkout = { finishAfterWorkoutDeleted() }
                )
            }
        }
    }

    private fun showNotificationPermissionDialog() {
        // Below Android 13 the method does nothing, and no view model callback is made.
        if (isAndroid13OrHigher) {
            val dialog = dialogFactory.requestPositiveDialog(
                title = getString(R.string.allow_notification_permission_dialog_title),
                body = getString(R.string.allow_notification_permission_dialog_body_training),
                okButtonMessage = getString(R.string.allow_notification_permission_dialog_ok_button),
                listener = NotificationPermissionDialogListener(
                    this@WorkoutDetailActivity
                )
            )
            // Dismissing the dialog without choosing counts as a denied permission.
            dialog.setOnCancelListener {
                lifecycleScope.launch {
                    // Uses the same denied path as the Cancel button in
                    // NotificationPermissionDialogListener.
                    viewModel.onNotificationPermissionDenied { activityId ->
                        finishWithDiaryModified(activityId)
                    }
                }
            }
            dialog.show()
        }
    }

    private fun showBecomeProDialog() {
        // sourceLocation is the runtime class's simple name, so a subclass would report its own
        // name.
        becomeProController.onBecomeProClicked(
            context = this@WorkoutDetailActivity,
            fragmentManager = supportFragmentManager,
            sourceLocation = this::class.java.simpleName,
            listener = BecomeProListener(this@WorkoutDetailActivity)
        )
    }

    /**
     * Tells the caller to refresh the diary for the selected date with the given activity
     * excluded, using the default view type. super.finish bypasses the AI-workout handling and the
     * animation in the override.
     */
    fun finishWithDiaryModified(activityId: Long) {
        val diaryModifiedData = DiaryModifiedActivitiesData(
            timestamp = selectedDate,
            viewType = DiaryViewType.DEFAULT,
            excludedActivityId = activityId
        )
        intent.putExtra(EXTRA_DIARY_MODIFIED_DATA, diaryModifiedData)
        setResult(RESULT_OK, intent)
        super.finish()
    }

    val selectedDate: Timestamp
        get() {
            // When the extra is missing, each read falls back to the current time, so two reads
            // can return different timestamps. onSaveInstanceState and onRestoreInstanceState
            // write the value back so later reads stay fixed.
            val extraSelectedDate = intent.getLongExtra(EXTRA_SELECTED_DATE, System.currentTimeMillis())
            return Timestamp.fromMillis(extraSelectedDate)
        }

    /**
     * Forwards Become Pro choices to the activity's view model; the listener holds a reference to
     * the activity.
     */
    private class BecomeProListener constructor(private val activity: WorkoutDetailActivity) :
        BecomeProController.Listener {

        /**
         * Passes the translation of the selected messageType on to the view model's navigator.
         */
        override fun onMessageTypeSelected(messageType: BecomeProController.BecomeProMessageType) {
            activity.viewModel.navigator.navigateToBecomePro(messageType.translation)
        }
    }

    private class NotificationPermissionDialogListener constructor(private val activity: WorkoutDetailActivity) :
        OkCancelDialog.Listener {
        /**
         * Cancel is treated as a denial. The view model then decides whether to finish with a
         * diary-modified result.
         */
        override fun onCancelClicked(dialog: Dialog?) {

            dialog?.dismiss()

            activity.lifecycleScope.launch {
                activity.viewModel.onNotificationPermissionDenied { activityId ->
                    activity.finishWithDiaryModified(activityId)
                }
            }
        }

        override fun onOkClicked(dialog: Dialog?) {
            dialog?.dismiss()
            // When granted, a preference flag is stored and the main action runs as if the user
            // had pressed it. When refused, the flow follows the same denied path as Cancel.
            activity.permissionRequester.requestPermission(Manifest.permission.POST_NOTIFICATIONS) { granted ->
                if (granted) {
                    activity.lifecycleScope.launch {
                        // The preference is written inside the coroutine before the main action
                        // starts, so the action runs after the flag is stored.
                        VelratoAppBase.getPrefs().setString(
                            "notification_permission",
                            "granted"
                        )
                        activity.viewModel.onMainActionButtonClicked { activityId ->
                            activity.finishWithDiaryModified(activityId)
                        }
                    }
                } else {
                    activity.lifecycleScope.launch {
                        activity.viewModel.onNotificationPermissionDenied { activityId ->
                            activity.finishWithDiaryModified(activityId)
                        }
                    }
                }
            }
        }
    }

    /** Saves the values that onRestoreInstanceState copies back. */
    override fun onSaveInstanceState(outState: Bundle) {
        // If the launch intent had no date, this saves the fallback current time, which fixes the
        // date across recreation.
        outState.putLong(EXTRA_SELECTED_DATE, selectedDate.toMillis())
        outState.putLong(EXTRA_PLAN_DEFINITION_LOCAL_ID, intent.getLongExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, 0))
        super.onSaveInstanceState(outState)
    }

    /**
     * Copies the saved values back into the launch intent, so later reads of selectedDate use the
     * restored date.
     */
    override fun onRestoreInstanceState(inState: Bundle) {
        // Bundle.getLong returns 0 when a key is absent, so a missing date would restore as 0 ms
        // rather than the current time.
        val selectedDate = inState.getLong(EXTRA_SELECTED_DATE)
        val extraPlanDefinitionLocalId = inState.getLong(EXTRA_PLAN_DEFINITION_LOCAL_ID)

        intent.putExtra(EXTRA_SELECTED_DATE, selectedDate)
        intent.putExtra(EXTRA_PLAN_DEFINITION_LOCAL_ID, extraPlanDefinitionLocalId)
        super.onRestoreInstanceState(inState)
    }
}
