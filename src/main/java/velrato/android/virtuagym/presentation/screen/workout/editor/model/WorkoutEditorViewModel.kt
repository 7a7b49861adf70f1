/*
 * Drives the workout editor screen: init launches load, which reads the plan id from the saved
 * state, loads the plan through WorkoutEditorModel and fills WorkoutEditorState with an original
 * plan, a draft and the form fields. The days and activities being edited live in
 * WorkoutEditorDaysInteractor; after each day edit daysChanged copies the interactor's plan into
 * the draft, and reloadActivities hands the draft back to the interactor before updating the
 * selection mode and menu. Form fields live only in the state until editedPlan merges them into
 * the draft, both for hasUnsavedChanges and for the plan save sends. Closing goes through the
 * unsaved-changes dialog, a save or a discard.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.model

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.TextFieldValue
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import velrato.android.activity_core.domain.db.activity.ActivityDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionDataMapper
import velrato.android.activity_core.domain.db.plandefinition.PlanDefinitionRepository
import velrato.android.activity_core.domain.model.activity.Activity as PlanActivity
import velrato.android.activity_core.domain.model.activity.ActivityFactory
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.Privacy
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.image.BitmapResizer
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.model.club.ClubFeatures
import velrato.android.common.domain.model.difficulty.Difficulty
import velrato.android.common.domain.model.goal.Goal
import velrato.android.common.domain.model.goal.GoalRetrieveInteractor
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.navigation.ExternalActionHandler
import velrato.android.common.presentation.navigation.flowconfig.ActivityFlowConfig
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.ui.activity.domain.model.activity.ActivityEditableDataSaveInteractor
import velrato.android.ui.activity.domain.model.activity.ActivityMultipleSaveInteractor
import velrato.android.ui.activity.domain.model.activity.SelectionLinkableValidator
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItemLinkInteractor
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.Navigator
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorDayListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.view.WorkoutEditorState

/**
 * The workout editor: loads the plan named by the screen's extras ([EXTRA_PLAN_DEFINITION_LOCAL_ID]) as a draft, edits
 * it (texts, level, goal, weeks, privacy, days and their activities) and saves it (a PUT through [workoutEditorModel])
 * or discards it.
 */
class WorkoutEditorViewModel(
    editorState: WorkoutEditorState,
    private val savedStateHandle: SavedStateHandle,
    val workoutEditorModel: WorkoutEditorModel,
    retrieveInteractor: WorkoutEditorRetrieveInteractor,
    private val workoutImagesInteractor: WorkoutEditorWorkoutImagesInteractor,
    val daysInteractor: WorkoutEditorDaysInteractor,
    private val resourceRetriever: ResourceRetriever,
    userDetails: UserDetails,
    private val goalRetrieveInteractor: GoalRetrieveInteractor,
    bitmapResizer: BitmapResizer,
    activityFactory: ActivityFactory,
    val activityDataMapper: ActivityDataMapper,
    activitiesDeleteInteractor: WorkoutEditorActivitiesDeleteInteractor,
    private val selectionLinkableValidator: SelectionLinkableValidator,
    editableDataSaveInteractor: ActivityEditableDataSaveInteractor,
    multipleSaveInteractor: ActivityMultipleSaveInteractor,
    listItemLinkInteractor: ActivityListItemLinkInteractor,
    val analyticsInteractor: AnalyticsInteractor,
    imageApiRepository: ImageApiRepository,
    private val navigator: Navigator,
    planDefinitionDataMapper: PlanDefinitionDataMapper,
    planDefinitionRepository: PlanDefinitionRepository,
    private val externalActionHandler: ExternalActionHandler,
    clubFeatures: ClubFeatures,
) : BaseViewModel<WorkoutEditorState>(MutableStateFlow(editorState)) {

    /**
     * NONE goes with isBottomSheetVisible false; clearBottomSheetState sets both.
     */
    enum class BottomSheetType {
        NONE, LEVEL_OPTIONS, GOALS_OPTIONS, START_WEEKS_OPTIONS, PRIVACY_OPTIONS, UPLOAD_IMAGE_OPTIONS, DAY_OPTIONS,
        DUPLICATE_DAYS_OPTIONS, MOVE_DAYS_OPTIONS
    }

    /**
     * One dialog at a time; dismissDialog and the starting-weights buttons set it back to NONE.
     */
    enum class DialogState { NONE, DUPLICATE_DAY_EXCEEDS_LIMIT_WARNING, CAMERA_PERMISSION_DENIED, UNSAVED_CHANGES_WARNING, STARTING_WEIGHTS }

    /** The actions on the checked activities; [isActive] when the selection allows it. */
    enum class SelectionMenuOption(@DrawableRes val iconResId: Int, @StringRes val titleResId: Int) {
        LINK(R.drawable.ic_link, R.string.workouteditor_link),
        DUPLICATE(R.drawable.ic_copy, R.string.workouteditor_duplicate),
        MOVE(R.drawable.ic_move, R.string.workouteditor_move),
        DELETE(R.drawable.ic_delete, R.string.workouteditor_delete);

        /**
         * Set in selectionMenuOptions on the shared enum constants, so the value lives on each
         * constant and reflects the last selection computed.
         */
        var isActive = true
    }

    enum class AdvancedOption { StartingWeights, ProOnly, CircuitTraining }

    /**
     * The checked activities live in the interactor's selector; this class adds, removes and
     * resets them there.
     */
    val selector get() = daysInteractor.selector
    /**
     * Set by onBackPressed so that choosing Save in the unsaved-changes dialog can close the
     * screen afterwards; does nothing until a back press sets it.
     */
    private var onClose: () -> Unit = {}

    init {
        viewModelScope.launch { load() }
    }

    private suspend fun load() {
        // Without the id extra, load stops before isLoading is set and the draft stays null.
        val localId = savedStateHandle.get<Long>(EXTRA_PLAN_DEFINITION_LOCAL_ID) ?: return
        updateState(currentState.copy(isLoading = true))
        daysInteractor.loadDefinitions()
        // If no plan is found, only the spinner is cleared; the null draft later makes
        // onSaveClicked take the deleted-workout path.
        val plan = workoutEditorModel.load(localId) ?: return updateState(currentState.copy(isLoading = false))
        daysInteractor.plan = plan
        // An empty plan gets one day so that selectedDay 0 below is a valid index.
        if (plan.dayActivities.isEmpty()) daysInteractor.addDay()
        daysInteractor.selectedDay = 0
        // A plan with no remote id is a copy when opened with tips shown, and new otherwise. E.g.
        // remoteId null and EXTRA_SHOW_TIPS true give isDuplicatedWorkout true and isNewWorkout
        // false.
        val isCopy = plan.remoteId == null && savedStateHandle.get<Boolean>(EXTRA_SHOW_TIPS) == true
        // 0 stands for no message; openingMessage stays null then.
        val messageResId = savedStateHandle.get<Int>(EXTRA_MESSAGE_RES_ID) ?: 0
        // selectedDaysPerWeek holds whole weeks: durationInDays / 7 clamped to 1..12, e.g. 30 days
        // gives 4, 0 days gives 1 and 120 days gives 12. Starting weights start on when any set of
        // any activity has a weight above 0.
        updateState(
            currentState.copy(
                originalPlanDefinitionLocalId = localId,
                originalPlanDefinition = plan,
                draftPlanDefinition = daysInteractor.plan,
                isNewWorkout = plan.remoteId == null && !isCopy,
                isDuplicatedWorkout = isCopy,
                openingMessageResId = messageResId,
                openingMessage = messageResId.takeIf { it != 0 }?.let { resourceRetriever.getString(it) },
                isLoading = false,
                workoutTitle = mutableStateOf(TextFieldValue(plan.name)),
                workoutDescription = mutableStateOf(TextFieldValue(plan.description.orEmpty())),
                dayLabel = mutableStateOf(TextFieldValue(daysInteractor.dayName(0))),
                selectedDifficulty = plan.difficulty,
                workoutGoalOptions = goalRetrieveInteractor.goals(),
                selectedGoal = plan.goal,
                workoutDayOptionsPerWeek = WEEK_OPTIONS,
                selectedDaysPerWeek = (plan.durationInDays / 7).toInt().coerceIn(WEEK_OPTIONS.first(), WEEK_OPTIONS.last()),
                isAllowedToChangePrivacySettings = !plan.isTrainingCenter,
                selectedPrivacy = Privacy.of(plan),
                constructionParameters = WorkoutEditorConstructionParameters(
                    localId, messageResId, savedStateHandle.get<Boolean>(EXTRA_IS_AI_WORKOUT) == true
                ),
                workoutImages = workoutImagesInteractor.images(plan.image),
                dayOptions = WorkoutEditorDayOptions.entries,
                isStartingWeightsToggleVisible = true,
                isStartingWeightsEnabled = plan.dayActivities.flatten().any { activity -> activity.sets.any { it.weight > 0f } },
                isCircuitTrainingToggleVisible = true,
                isCircuitTrainingEnabled = plan.planType == PlanDefinition.Type.CIRCUIT,
            )
        )
        // The draft is set by now, so reloadActivities can pass it to the interactor.
        reloadActivities()
    }

    /** The plan as edited: the draft's days with the texts and choices of the screen. */
    private fun editedPlan(): PlanDefinition? = currentState.draftPlanDefinition?.copy(
        name = currentState.workoutTitle.value.text,
        description = currentState.workoutDescription.value.text,
        image = currentState.selectedWorkoutImage?.url ?: currentState.draftPlanDefinition?.image,
        difficulty = currentState.selectedDifficulty,
        goal = currentState.selectedGoal ?: Goal.GENERAL,
        durationInDays = currentState.draftPlanDefinition!!.durationInDays.takeIf { it / 7 == currentState.selectedDaysPerWeek.toLong() }
            ?: (currentState.selectedDaysPerWeek * 7L),
        isPrivate = currentState.selectedPrivacy.isPrivate,
        isPremium = currentState.isProOnlyEnabled,
        planType = if (currentState.isCircuitTrainingEnabled) PlanDefinition.Type.CIRCUIT else PlanDefinition.Type.NORMAL,
    )

    /**
     * Compares three things: every plan field except days and day names, the activity ids of each
     * day in order, and the non-empty day names. E.g. moving an activity to another day changes
     * the id lists, while names ["", "Legs"] equal ["Legs"]. editedPlan keeps the draft's duration
     * while the weeks are unchanged, so a 30-day plan is not flagged. Returns false before load
     * has set the plans.
     */
    fun hasUnsavedChanges(): Boolean {
        val original = currentState.originalPlanDefinition ?: return false
        val edited = editedPlan() ?: return false
        return edited.copy(dayActivities = emptyList(), dayNames = null) != original.copy(dayActivities = emptyList(), dayNames = null) ||
            edited.dayActivities.map { day -> day.map { it.id } } != original.dayActivities.map { day -> day.map { it.id } } ||
            edited.dayNames.orEmpty().filter { it.isNotEmpty() } != original.dayNames.orEmpty().filter { it.isNotEmpty() }
    }

    fun onBackPressed(goBack: () -> Unit, onFinishForDeletedWorkout: () -> Unit) {
        // Stored before the check, so the dialog's Save path can close the screen with it.
        onClose = goBack
        if (hasUnsavedChanges()) {
            updateState(currentState.copy(dialogState = DialogState.UNSAVED_CHANGES_WARNING))
        } else {
            viewModelScope.launch { discardDraftPlanDefinition(goBack, onFinishForDeletedWorkout) }
        }
    }

    fun onLifecycleEvent(event: Lifecycle.Event) {
        // On resume the draft is handed back to the interactor and refreshed, e.g. after returning
        // from an activity opened by onActivityClicked; before load sets the draft this does
        // nothing.
        if (event == Lifecycle.Event.ON_RESUME && currentState.draftPlanDefinition != null) viewModelScope.launch { reloadActivities() }
    }

    fun dismissDialog() = updateState(currentState.copy(dialogState = DialogState.NONE))

    fun onOpenAppSettingsClicked() {
        dismissDialog()
        // Opens the system app-details settings page for this app's own package.
        navigator.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", navigator.activity.packageName, null))
        )
    }

    fun onDiscardChangesClicked(goBack: () -> Unit, onFinishForDeletedWorkout: () -> Unit) {
        dismissDialog()
        viewModelScope.launch { discardDraftPlanDefinition(goBack, onFinishForDeletedWorkout) }
    }

    fun onSaveChangesClicked() {
        dismissDialog()
        // Passes on the goBack stored by the last onBackPressed.
        viewModelScope.launch { finishWorkout(onClose) }
    }

    /**
     * Both starting-weights dialog buttons close the dialog; keeping turns the toggle back on,
     * removing turns it off.
     */
    fun onKeepStartingWeightsClicked() = updateState(currentState.copy(dialogState = DialogState.NONE, isStartingWeightsEnabled = true))

    fun onRemoveStartingWeightsClicked() = updateState(currentState.copy(dialogState = DialogState.NONE, isStartingWeightsEnabled = false))

    suspend fun onSaveClicked(onFinish: () -> Unit, onFinishForDeletedWorkout: () -> Unit) {
        // A null draft means load found no plan, so the deleted-workout callback runs instead of a
        // save.
        if (currentState.draftPlanDefinition == null) onFinishForDeletedWorkout() else finishWorkout(onFinish)
    }

    /**
     * New and existing workouts take the same path through save and the model's PUT.
     */
    suspend fun saveNewWorkout(onComplete: () -> Unit) = save(onComplete)

    suspend fun updateExistingWorkout(onComplete: () -> Unit) = save(onComplete)

    private suspend fun save(onComplete: () -> Unit) {
        // Form fields come from editedPlan, but days and day names come from the interactor, which
        // holds the latest edits; with no loaded draft nothing is saved.
        val plan = editedPlan()?.copy(dayActivities = daysInteractor.plan.dayActivities, dayNames = daysInteractor.plan.dayNames) ?: return
        updateState(currentState.copy(isLoading = true))
        val saved = workoutEditorModel.save(plan)
        updateState(currentState.copy(isLoading = false))
        // On failure the edits stay in the state and onComplete is not called. On success,
        // original and draft both become the saved plan, so hasUnsavedChanges compares against
        // what was sent.
        if (saved) {
            updateState(currentState.copy(originalPlanDefinition = plan, draftPlanDefinition = plan))
            onComplete()
        }
    }

    suspend fun deleteWorkout(callback: () -> Unit) {
        // Without a draft it returns before the callback.
        workoutEditorModel.delete(currentState.draftPlanDefinition ?: return)
        callback()
    }

    fun onConfirmationMessageActionClicked() = updateState(currentState.copy(openingMessage = null))

    fun onImageSelected(image: WorkoutEditorImageItem) = updateState(currentState.copy(selectedWorkoutImage = image))

    fun openBottomSheet(type: BottomSheetType) = updateState(currentState.copy(isBottomSheetVisible = true, bottomSheetType = type))

    fun dismissBottomSheet() = clearBottomSheetState()

    fun clearBottomSheetState() = updateState(currentState.copy(isBottomSheetVisible = false, bottomSheetType = BottomSheetType.NONE))

    fun onWorkoutTitleChanged(value: TextFieldValue) {
        currentState.workoutTitle.value = value
    }

    fun onWorkoutDescriptionChanged(value: TextFieldValue) {
        // Text over the limit is cut, e.g. a limit of 5 turns "abcdefg" into "abcde". The reached
        // flag is computed from the uncut text and is true at or over the limit.
        val maxLength = currentState.workoutDescriptionMaxLenght
        currentState.workoutDescription.value = if (value.text.length > maxLength) value.copy(text = value.text.take(maxLength)) else value
        updateState(currentState.copy(isWorkoutDescriptionMaxLengthReached = value.text.length >= maxLength))
    }

    /**
     * These choices hide the sheet by the visibility flag only; bottomSheetType keeps its value
     * until clearBottomSheetState.
     */
    fun onLevelSelected(level: Difficulty) = updateState(currentState.copy(selectedDifficulty = level, isBottomSheetVisible = false))

    fun onGoalSelected(goal: Goal) = updateState(currentState.copy(selectedGoal = goal, isBottomSheetVisible = false))

    /**
     * editedPlan turns this week count into weeks × 7 days unless it matches the draft's current
     * duration.
     */
    fun onStartWeekSelected(weeks: Int) = updateState(currentState.copy(selectedDaysPerWeek = weeks, isBottomSheetVisible = false))

    fun onPrivacySelected(privacy: Privacy) = updateState(currentState.copy(selectedPrivacy = privacy, isBottomSheetVisible = false))

    fun onAdvancedSettingsClicked(state: WorkoutEditorState) = updateState(currentState.copy(isAdvancedSectionExpanded = !state.isAdvancedSectionExpanded))

    fun advancedOptionToggleTapped(state: WorkoutEditorState, option: AdvancedOption) = when (option) {
        // Turning starting weights off asks first: the weights are cleared on save.
        AdvancedOption.StartingWeights -> if (state.isStartingWeightsEnabled) {
            updateState(currentState.copy(dialogState = DialogState.STARTING_WEIGHTS))
        } else {
            updateState(currentState.copy(isStartingWeightsEnabled = true))
        }
        // Both flip the value from the passed state; editedPlan maps pro-only to isPremium and
        // circuit to the CIRCUIT plan type.
        AdvancedOption.ProOnly -> updateState(currentState.copy(isProOnlyEnabled = !state.isProOnlyEnabled))
        AdvancedOption.CircuitTraining -> updateState(currentState.copy(isCircuitTrainingEnabled = !state.isCircuitTrainingEnabled))
    }

    fun onTakePictureClicked(activity: Activity, imageInteractor: FitnessImageInteractor, permissionRequester: PermissionRequester) {
        // The camera result returns under REQUEST_CODE_TAKE_PICTURE; the sheet closes right after
        // the call.
        imageInteractor.openCamera(activity, permissionRequester, REQUEST_CODE_TAKE_PICTURE)
        clearBottomSheetState()
    }

    fun onPickFromGalleryClicked() = clearBottomSheetState()

    /**
     * Checks against the interactor's days, e.g. with 3 days only 0..2 pass.
     */
    fun isDayValid(day: Int) = day in daysInteractor.days.indices

    /** The draft takes the days as the interactor holds them after a change, and the rows are shown again. */
    internal suspend fun daysChanged() {
        // The interactor holds the days after an edit. The draft must take them before
        // reloadActivities, which assigns the draft back to the interactor.
        updateState(currentState.copy(draftPlanDefinition = daysInteractor.plan))
        reloadActivities()
    }

    suspend fun reloadActivities() {
        // Stops when there is no draft, e.g. before load or when the plan was not found.
        daysInteractor.plan = currentState.draftPlanDefinition ?: return
        reloadActivitiesCoroutine()
        // Selection mode stays on while any activity is checked.
        updateState(currentState.copy(isInSelectionMode = selector.selected.isNotEmpty(), selectionMenuOptions = selectionMenuOptions()))
    }

    private fun selectionMenuOptions(): List<SelectionMenuOption> {
        // LINK depends on how many activities are checked; DUPLICATE and MOVE need a second day to
        // target.
        SelectionMenuOption.LINK.isActive = selectionLinkableValidator.isLinkable(selector.selected.size)
        SelectionMenuOption.DUPLICATE.isActive = daysInteractor.days.size > 1
        SelectionMenuOption.MOVE.isActive = daysInteractor.days.size > 1
        return SelectionMenuOption.entries
    }

    suspend fun onDaySelected(item: WorkoutEditorDayListItem) {
        daysInteractor.selectedDay = item.dayIndex
        // Checks are cleared when switching days, and the day label is refreshed after the reload.
        selector.reset()
        reloadActivities()
        updateDayName()
    }

    fun updateDayName() {
        currentState.dayLabel.value = TextFieldValue(daysInteractor.dayName(daysInteractor.selectedDay))
    }

    fun onDayClicked(index: Int, item: WorkoutEditorDayListItem) {
        viewModelScope.launch { onDaySelected(item) }
    }

    /** In switch mode (the day option "Switch day") the next tapped day trades places with the selected one. */
    fun onSwitchDays(index: Int, item: WorkoutEditorDayListItem) {
        // Switch mode is turned off before the swap runs, so one tap makes one swap.
        daysInteractor.isSwitchModeEnabled = false
        viewModelScope.launch { switchDays(index, item) }
    }

    fun onAddNewDayClicked() {
        // The day is added at once; the draft and label follow in a coroutine.
        daysInteractor.addDay()
        viewModelScope.launch {
            daysChanged()
            updateDayName()
        }
    }

    fun onDayMenuClicked() = openBottomSheet(BottomSheetType.DAY_OPTIONS)

    fun onDayNameChanged(value: TextFieldValue) {
        currentState.dayLabel.value = value
        // Each keystroke renames the day in the interactor and refreshes the draft.
        daysInteractor.renameDay(daysInteractor.selectedDay, value.text)
        viewModelScope.launch { daysChanged() }
    }

    fun onDayOptionSelected(index: Int) {
        clearBottomSheetState()
        // index is a position in the state's dayOptions, which load fills with every
        // WorkoutEditorDayOptions entry.
        when (currentState.dayOptions[index]) {
            // With MAX_DAYS 7, a plan already at 7 days gets the warning and returns before the
            // selection reset and refresh.
            WorkoutEditorDayOptions.DUPLICATE_DAY -> if (daysInteractor.days.size >= MAX_DAYS) {
                return updateState(currentState.copy(dialogState = DialogState.DUPLICATE_DAY_EXCEEDS_LIMIT_WARNING))
            } else {
                daysInteractor.duplicateDay(daysInteractor.selectedDay)
            }
            WorkoutEditorDayOptions.DELETE_DAY -> {
                daysInteractor.deleteDay(daysInteractor.selectedDay)
                // Deleting the only day adds an empty one, so the plan keeps a day for
                // selectedDay.
                if (daysInteractor.days.isEmpty()) daysInteractor.addDay()
            }
            // Only sets the flag; the next day tap goes through onSwitchDays.
            WorkoutEditorDayOptions.SWITCH_DAY -> daysInteractor.isSwitchModeEnabled = true
        }
        selector.reset()
        viewModelScope.launch {
            daysChanged()
            updateDayName()
        }
    }

    fun onDuplicateDayPositionSelected(index: Int) {
        // The sheet's index is passed through otherDay before use.
        daysInteractor.duplicateSelected(daysInteractor.otherDay(index))
        selectionDone()
    }

    fun onMoveDayPositionSelected(index: Int) {
        daysInteractor.moveSelected(daysInteractor.otherDay(index))
        selectionDone()
    }

    /**
     * Shared end of link, duplicate and move: close the sheet, uncheck everything and refresh the
     * draft from the interactor.
     */
    private fun selectionDone() {
        clearBottomSheetState()
        selector.reset()
        viewModelScope.launch { daysChanged() }
    }

    fun onSelectionMenuOptionClicked(option: SelectionMenuOption) {
        when (option) {
            SelectionMenuOption.LINK -> {
                daysInteractor.linkSelected()
                selectionDone()
            }
            // Duplicate and move first ask for a target day in a sheet; delete runs at once in a
            // coroutine.
            SelectionMenuOption.DUPLICATE -> openBottomSheet(BottomSheetType.DUPLICATE_DAYS_OPTIONS)
            SelectionMenuOption.MOVE -> openBottomSheet(BottomSheetType.MOVE_DAYS_OPTIONS)
            SelectionMenuOption.DELETE -> viewModelScope.launch { modifyModeDeleteClicked() }
        }
    }

    /**
     * Linked groups are flattened into their member rows; each other row is cast to a single
     * activity item.
     */
    fun allSelectedActivityViewItems(): List<WorkoutEditorActivityItem> = daysInteractor.allActivities()
        .flatMap { if (it is LinkedActivitiesWorkoutEditorListItem) it.activities else listOf(it as WorkoutEditorActivityItem) }
        .filter { it.isChecked }

    fun onActivityCheckboxClicked(item: WorkoutEditorActivityItem, isChecked: Boolean) = check(listOf(item), isChecked)

    fun onLinkedActivityCheckboxClicked(item: LinkedActivitiesWorkoutEditorListItem, isChecked: Boolean) = check(item.activities, isChecked)

    private fun check(items: List<WorkoutEditorActivityItem>, isChecked: Boolean) {
        // The selector holds the activities, not the rows, so checking a linked group checks each
        // member.
        items.forEach { if (isChecked) selector.selected.add(it.activity) else selector.selected.remove(it.activity) }
        viewModelScope.launch { reloadActivities() }
    }

    /** In selection mode a tap checks or unchecks the activity; otherwise the activity opens. */
    suspend fun onActivityClicked(state: WorkoutEditorState, item: WorkoutEditorActivityItem) {
        if (state.isInSelectionMode) return check(listOf(item), !item.isChecked)
        // Activities without an id are not yet stored and do not open.
        val id = item.activity.id ?: return
        // Without a flowConfig in the state, a default config with the editor's title is used.
        navigator.openActivity(id, item.activity.activityDefinitionId, state.flowConfig ?: ActivityFlowConfig(true, R.string.workout_editor_title, true))
    }

    suspend fun onLinkedActivityClicked(state: WorkoutEditorState, linkedItem: LinkedActivitiesWorkoutEditorListItem, item: WorkoutEditorActivityItem) =
        onActivityClicked(state, item)

    suspend fun onAddActivityClicked() = onAddActivities(null)

    /** Adds [activities] (picked for the plan) to the selected day; null when nothing was picked. */
    suspend fun onAddActivities(activities: List<PlanActivity>?) {
        // A null or empty list changes nothing, and the draft is not refreshed.
        if (!activities.isNullOrEmpty()) {
            daysInteractor.addActivities(activities)
            daysChanged()
        }
    }

    suspend fun onAddActivity(activity: PlanActivity?) = onAddActivities(activity?.let { listOf(it) })

    fun onActivityMoved(fromIndex: Int, toIndex: Int) {
        // The row moves at once; the draft refresh follows in a coroutine.
        daysInteractor.moveRow(fromIndex, toIndex)
        viewModelScope.launch { daysChanged() }
    }

    companion object {
        /**
         * Keys read from savedStateHandle in load.
         */
        const val EXTRA_PLAN_DEFINITION_LOCAL_ID = "extra_plan_definition_local_id"
        const val EXTRA_MESSAGE_RES_ID = "extra_message_res_id"
        const val EXTRA_SHOW_TIPS = "extra_show_tips"
        const val EXTRA_IS_AI_WORKOUT = "extra_is_ai_workout"
        /**
         * Duplicating a day is refused once the plan has this many days.
         */
        const val MAX_DAYS = 7
        /**
         * Request codes under which the image results come back.
         */
        const val REQUEST_CODE_TAKE_PICTURE = 31
        const val REQUEST_CODE_PICK_IMAGE = 32
        /**
         * Choices for the weeks sheet, and the range that load clamps the stored duration into.
         */
        private val WEEK_OPTIONS = (1..12).toList()
    }
}
