/*
 * Builds the Compose screen for editing a workout. The root composable collects state from
 * WorkoutEditorViewModel and renders, in order, any dialog, any bottom sheet, and a scrolling
 * column of images, text fields, settings rows, day buttons and a reorderable activity list. Data
 * flows one way: the sections read fields of the collected state and report user actions back
 * through model callbacks, which change that state and cause recomposition. Which dialog or sheet
 * appears is chosen by the state's dialogState, isBottomSheetVisible and bottomSheetType. Saving,
 * sheet hiding and list scrolling run in coroutine scopes remembered in composition.
 */
@file:OptIn(ExperimentalMaterial3Api::class)

package velrato.android.virtuagym.presentation.screen.workout.editor.view

import android.content.Context
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.common.presentation.adapter.ListItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.permission.PermissionRequester
import velrato.android.compose.bottomsheet.LevelBottomSheet
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.InformationDialog
import velrato.android.compose.edittext.RoundedBackgroundEditText
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.getScreenWidthDp
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.setStatusBarColor
import velrato.android.compose.interactivecards.ConfirmationMessage
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingTextWithRoundedBackgroundAndChevron
import velrato.android.compose.util.rememberReorderableLazyListState
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.home.community.view.UploadImageBottomSheetContent
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import velrato.android.virtuagym.presentation.screen.workout.editor.model.LinkedActivitiesWorkoutEditorListItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorActivityItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorImageItem
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.BottomSheetType
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.DialogState
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.SelectionMenuOption
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Root of the editor: hands pieces of the collected state, plus callbacks into the model, to the
 * section composables below. goBack, onFinish and onFinishForDeletedWorkout are never called
 * directly here; they are passed to model methods, so the model decides when navigation happens,
 * for example on back, save or discard.
 */
@Composable
fun workoutEditorScreen(
    model: WorkoutEditorViewModel,
    imageLoader: ImageLoader,
    activity: WorkoutEditorActivity,
    fitnessImageInteractor: FitnessImageInteractor,
    permissionRequester: PermissionRequester,
    goBack: () -> Unit,
    onFinish: () -> Unit,
    onFinishForDeletedWorkout: () -> Unit,
) {

    // Read again on every recomposition. Lambdas created below capture this snapshot, so the
    // add-day scroll and the activity click handlers use the values from the composition that
    // built them.
    val workoutEditorState = model.collectState()
    // Drives the outer column's scrolling and the top bar elevation check further down.
    val scrollState = rememberScrollState()
    // Held here rather than inside daysButtonRow so the add-day handler in this function can
    // scroll the same row the buttons live in.
    val lazyState = rememberLazyListState()
    val contentColor = primaryColor()
    val accentColor = accentColor()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // skipPartiallyExpanded makes sheets open straight to full height. One state object is shared
    // by every sheet kind that displayBottomSheet can show.
    val bottomSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Remembered so the same requester survives recompositions; it is handed to the day name
    // field.
    val focusRequester = remember { FocusRequester() }
    val density = LocalDensity.current

    setStatusBarColor(velrato.android.coremodule.R.color.coreNavigationBarToggled, false)

    // System back calls the same model method as the top bar arrow, with the same two callbacks,
    // so both paths behave alike.
    BackHandler {
        model.onBackPressed(goBack, onFinishForDeletedWorkout)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the lifecycle owner. If the owner changes, the old observer is removed and a new
    // one is added. onDispose also removes it when the screen leaves composition, so the lifecycle
    // stops forwarding events to the model.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event -> model.onLifecycleEvent(event) }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // At most one dialog is drawn, chosen by dialogState, and NONE draws nothing. A dialog stays
    // on screen as long as the state keeps that value, so each dismiss path goes back to the
    // model.
    when (workoutEditorState.dialogState) {
        DialogState.DUPLICATE_DAY_EXCEEDS_LIMIT_WARNING -> {
            // Positional arguments, in order: the message text, a transparent colour, the accent
            // colour, and the dismiss callback.
            InformationDialog(
                stringResource(R.string.workout_editor_maximum_days_exceeded),
                Color.Transparent,
                accentColor,
                { model.dismissDialog() }
            )
        }

        DialogState.CAMERA_PERMISSION_DENIED -> {
            // The confirm button calls the model's app-settings handler. Any other dismissal only
            // calls dismissDialog.
            BrandAwareAlertDialog(
                title = R.string.exercise_editor_dialog_camera_access_denied_message,
                onDismissRequest = { model.dismissDialog() },
                content = {
                    Text(text = stringResource(R.string.exercise_editor_dialog_camera_access_denied_description))
                },
                positiveButtonTextResId = 2131954426,
                color = contentColor,
                onConfirm = { model.onOpenAppSettingsClicked() }
            )
        }

        DialogState.UNSAVED_CHANGES_WARNING -> {
            // There are three exits. The negative button (onDismiss) discards changes and gets the
            // same navigation callbacks as back handling. The positive button asks the model to
            // save. A dismiss request only calls dismissDialog.
            BrandAwareAlertDialog(
                title = null,
                onDismissRequest = { model.dismissDialog() },
                content = {
                    Text(text = stringResource(R.string.workout_editor_unsaved_changes_message))
                },
                positiveButtonTextResId = 2131954554,
                negativeButtonTextResId = 2131952625,
                color = accentColor,
                onDismiss = { model.onDiscardChangesClicked(goBack, onFinishForDeletedWorkout) },
                onConfirm = { model.onSaveChangesClicked() }
            )
        }

        DialogState.STARTING_WEIGHTS -> {
            // Both strings are resolved from the context resources during composition and then
            // captured by the content lambda below.
            val title = context.resources.getString(R.string.exercise_editor_warning_remove_weights_title)
            val message = context.resources.getString(R.string.exercise_editor_warning_remove_weights_message)
            // The negative button keeps the starting weights and the positive button removes them.
            // A dismiss request calls dismissDialog without choosing either.
            BrandAwareAlertDialog(
                title = null,
                onDismissRequest = { model.dismissDialog() },
                content = {
                    Column {
                        Text(text = title)
                        Spacer(modifier = Modifier.height(contentSpacing()))
                        Text(text = message)
                    }
                },
                positiveButtonTextResId = 2131952593,
                negativeButtonTextResId = 2131952101,
                color = accentColor,
                onDismiss = { model.onKeepStartingWeightsClicked() },
                onConfirm = { model.onRemoveStartingWeightsClicked() }
            )
        }

        DialogState.NONE -> {}
    }

    // innerPadding from the Scaffold covers the top bar and the bottom bar content. It is applied
    // to the scrolling column so the editor content is laid out between them.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            VgTopAppBar(
                title = stringResource(R.string.workout_editor_title),
                navigationIconResId = 2131231280,
                isElevated = scrollState.value > 0,
                centerTitle = true,
                actions = {
                    IconButton(onClick = {
                        scope.launch { model.onSaveClicked(onFinish, onFinishForDeletedWorkout) }
                    }) {
                        // Tapping the check launches the model's save in the screen scope. Both
                        // finish callbacks are passed along, so the model picks which one to
                        // invoke.
                        Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = accentColor)
                    }
                },
                onBackClick = { model.onBackPressed(goBack, onFinishForDeletedWorkout) },
            )
        },
        bottomBar = {
            Box(
                modifier = Modifier.navigationBarsPadding(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The confirmation message appears only while openingMessage is non-null. Its
                // action notifies the model, which controls when the value is cleared.
                workoutEditorState.openingMessage?.let {
                    ConfirmationMessage(it, onDismiss = { model.onConfirmationMessageActionClicked() })
                }
            }

            if (workoutEditorState.isInSelectionMode) {
                // Shown only in selection mode, below the confirmation box inside the same bottom
                // bar. The menu renders whatever options the state lists, and a tap reports that
                // option back to the model.
                bottomSelectionMenu(
                    modifier = Modifier
                        .navigationBarsPadding()
                        .fillMaxWidth()
                        .wrapContentHeight(),
                    list = workoutEditorState.selectionMenuOptions,
                    onOptionClicked = { option -> model.onSelectionMenuOptionClicked(option) }
                )
            }
        },
        containerColor = colorResource(id = R.color.virtuagymBackground)
    ) { innerPadding ->

        displayBottomSheet(
            state = workoutEditorState,
            model = model,
            bottomSheetState = bottomSheetState,
            color = accentColor,
            scope = scope,
            imageInteractor = fitnessImageInteractor,
            activity = activity,
            contentColor = contentColor,
            permissionRequester = permissionRequester,
            context = context,
        )

        // While loading, the column centres its content in both directions; otherwise items stack
        // from the top start. Because the column scrolls vertically, the activity list inside it
        // gets explicit height bounds, since a LazyColumn inside a vertical scroll needs a bounded
        // height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(scrollState),
            horizontalAlignment = if (workoutEditorState.isLoading) Alignment.CenterHorizontally else Alignment.Start,
            verticalArrangement = if (workoutEditorState.isLoading) Arrangement.Center else Arrangement.Top,
        ) {

            // While isLoading is true, the loader replaces all editor content, so none of the
            // sections below are composed.
            if (workoutEditorState.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    BrandAwareLoader(color = contentColor)
                }
            } else {

                // Tapping an image records it in the model and then asks the model to open the
                // upload-image sheet.
                workoutImagesRow(
                    workoutImages = workoutEditorState.workoutImages,
                    color = accentColor,
                    scope = scope,
                    imageLoader = imageLoader,
                    state = workoutEditorState,
                    onImageSelected = { image -> model.onImageSelected(image) },
                    onTriggerBottomSheet = { model.openBottomSheet(it) }
                )

                Spacer(modifier = Modifier.height(keyline1()))

                // The title and description holders come straight from state. Edits are also
                // forwarded to the model through the two callbacks.
                workoutInputFieldSections(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(horizontal = keyline1()),
                    workoutTitleInputValue = workoutEditorState.workoutTitle,
                    workoutDescriptionInputValue = workoutEditorState.workoutDescription,
                    onWorkoutTitleValueChanged = { model.onWorkoutTitleChanged(it) },
                    onWorkoutDescriptionValueChanged = { model.onWorkoutDescriptionChanged(it) }
                )

                Spacer(modifier = Modifier.height(contentSpacing()))

                // Each row in this section opens the sheet of its own type, and displayBottomSheet
                // renders that sheet on the next composition.
                workoutLevelGoalDaysPrivacySection(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = keyline1()),
                    state = workoutEditorState,
                    model = model,
                    context = context
                )

                Spacer(modifier = Modifier.height(keyline1()))

                // The card appears when at least one of the three toggles is visible. With all
                // three hidden, both the card and its trailing spacer are left out.
                if (workoutEditorState.isStartingWeightsToggleVisible ||
                    workoutEditorState.isProOnlyToggleVisible ||
                    workoutEditorState.isCircuitTrainingToggleVisible
                ) {
                    advancedSettingsSection(
                        modifier = Modifier.fillMaxWidth(),
                        state = workoutEditorState,
                        model = model
                    )
                    Spacer(modifier = Modifier.height(keyline1()))
                }

                // The add-day handler scrolls to days.size as read from the snapshot captured in
                // this composition, which is the count before the new day. With 3 days at indices
                // 0 to 2, the target is index 3, the next slot in the row.
                daysButtonRow(
                    daysButtonRowListState = lazyState,
                    daysList = workoutEditorState.days,
                    color = accentColor,
                    model = model,
                    onDayClicked = { index, item -> model.onDayClicked(index, item) },
                    onSwitchDays = { index, item -> model.onSwitchDays(index, item) },
                    onAddNewDayClicked = {
                        model.onAddNewDayClicked()
                        scope.launch { lazyState.animateScrollToItem(workoutEditorState.days.size) }
                    },
                )

                Spacer(modifier = Modifier.height(keyline1()))

                // The day name field edits the dayLabel holder from state, and the menu icon calls
                // the model's day menu handler.
                daysTitleSection(
                    color = contentColor,
                    dayLabel = workoutEditorState.dayLabel,
                    focusRequester = focusRequester,
                    onMenuClicked = { model.onDayMenuClicked() },
                    onDayNameChanged = { model.onDayNameChanged(it) },
                )

                Spacer(modifier = Modifier.height(contentSpacing()))

                // Activity and linked-activity clicks, and the add button, are launched in the
                // screen scope; the clicks also receive the state snapshot. Checkbox changes and
                // moves are forwarded synchronously, and the drag-end callback does nothing here.
                activityListSection(
                    activityList = workoutEditorState.workoutListItems,
                    localDensity = density,
                    color = accentColor,
                    contentColor = contentColor,
                    imageLoader = imageLoader,
                    onActivityCheckboxClicked = { item, isChecked ->
                        model.onActivityCheckboxClicked(item, isChecked)
                    },
                    onActivityCheckboxClickedForLinkedItem = { item, isChecked ->
                        model.onLinkedActivityCheckboxClicked(item, isChecked)
                    },
                    onActivityClicked = { item ->
                        scope.launch { model.onActivityClicked(workoutEditorState, item) }
                    },
                    onLinkedActivityClicked = { linkedItem, selectedItem ->
                        scope.launch { model.onLinkedActivityClicked(workoutEditorState, linkedItem, selectedItem) }
                    },
                    onAddActivityClicked = { scope.launch { model.onAddActivityClicked() } },
                    onMove = { fromIndex, toIndex -> model.onActivityMoved(fromIndex, toIndex) },
                    onDragEnd = { },
                )

                Spacer(modifier = Modifier.height(dimensionResource(id = R.dimen.offset32)))
            }
        }
    }
}

/**
 * Renders nothing unless isBottomSheetVisible is true, then picks a sheet by bottomSheetType. Most
 * single-choice sheets follow one pattern. Row texts are mapped from a list in state, and the
 * current choice is found with indexOf, which yields -1 when the choice is absent from the list. A
 * selection launches the sheet hide in a coroutine and reports the pick to the model right away,
 * without waiting for the hide animation.
 */
@Composable
fun displayBottomSheet(
    state: WorkoutEditorState,
    model: WorkoutEditorViewModel,
    bottomSheetState: SheetState,
    color: Color,
    scope: CoroutineScope,
    imageInteractor: FitnessImageInteractor,
    activity: WorkoutEditorActivity,
    contentColor: Color,
    permissionRequester: PermissionRequester,
    context: Context,
) {
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetType) {
            BottomSheetType.LEVEL_OPTIONS -> {
                // The level sheet receives the current difficulty and reports the chosen level.
                // Closing it without a choice calls dismissBottomSheet.
                LevelBottomSheet(
                    bottomSheetState,
                    state.selectedDifficulty,
                    color,
                    { level ->
                        scope.launch { bottomSheetState.hide() }
                        model.onLevelSelected(level)
                    },
                    { model.dismissBottomSheet() },
                )
            }

            BottomSheetType.GOALS_OPTIONS -> {
                val goals = state.workoutGoalOptions
                val names = goals.map { it.name }
                val selectionIndex = goals.indexOf(state.selectedGoal)
                // Names and the click lookup both come from state.workoutGoalOptions, so a clicked position
                // maps back to the goal shown at that row.
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.workouteditor_goal,
                    items = names,
                    selectedIndex = selectionIndex,
                    color = color,
                    onDismissRequest = { model.dismissBottomSheet() },
                    onItemSelected = { index ->
                        scope.launch { bottomSheetState.hide() }
                        model.onGoalSelected(state.workoutGoalOptions[index])
                    }
                )
            }

            BottomSheetType.START_WEEKS_OPTIONS -> {
                val weeks = state.workoutDayOptionsPerWeek
                // getQuantityString uses each count both to choose the plural form and as the
                // format argument, so a value of 3 selects the form for 3 and inserts 3.
                val weekTitleTexts = weeks.map {
                    context.resources.getQuantityString(R.plurals.workouteditor_X_week_s, it, it)
                }
                // The highlighted row is the position of selectedDaysPerWeek within
                // workoutDayOptionsPerWeek, which is the same list the row texts and the click
                // lookup use.
                val selectionIndex = weeks.indexOf(state.selectedDaysPerWeek)
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.workouteditor_start_date,
                    items = weekTitleTexts,
                    selectedIndex = selectionIndex,
                    color = color,
                    onDismissRequest = { model.dismissBottomSheet() },
                    onItemSelected = { index ->
                        scope.launch { bottomSheetState.hide() }
                        model.onStartWeekSelected(state.workoutDayOptionsPerWeek[index])
                    }
                )
            }

            BottomSheetType.PRIVACY_OPTIONS -> {
                val privacies = state.privacyOptions
                // stringResource can be called inside map here because map is inline and runs
                // within this composable.
                val titles = privacies.map { stringResource(it.nameResId) }
                // The row texts and the click lookup both come from state.privacyOptions, so a
                // clicked position maps back to the option shown in that row.
                val selectionIndex = privacies.indexOf(state.selectedPrivacy)
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.workouteditor_privacy,
                    items = titles,
                    selectedIndex = selectionIndex,
                    color = color,
                    onDismissRequest = { model.dismissBottomSheet() },
                    onItemSelected = { index ->
                        scope.launch { bottomSheetState.hide() }
                        model.onPrivacySelected(state.privacyOptions[index])
                    }
                )
            }

            BottomSheetType.UPLOAD_IMAGE_OPTIONS -> {
                // Offers two options: taking a picture and picking from the gallery. Taking a
                // picture goes through the model together with the activity, the interactor and
                // the permission requester. The onDismiss callback calls onPickFromGalleryClicked.
                // Pick results are tied to the model's REQUEST_CODE_PICK_IMAGE.
                UploadImageBottomSheetContent(
                    imageInteractor = imageInteractor,
                    options = arrayListOf(SelectImageOptions.TAKE_PICTURE, SelectImageOptions.PICK_FROM_GALLERY),
                    sheetState = bottomSheetState,
                    onTakePicture = {
                        model.onTakePictureClicked(activity, imageInteractor, permissionRequester)
                    },
                    onDismiss = { model.onPickFromGalleryClicked() },
                    activity = activity,
                    highlightColor = contentColor,
                    resultRequestCode = WorkoutEditorViewModel.REQUEST_CODE_PICK_IMAGE,
                    coroutineScope = scope,
                )
            }

            BottomSheetType.DAY_OPTIONS -> {
                // Unlike the other single-choice sheets, this one gets no selectedIndex or colour.
                // The raw row index, a position in state.dayOptions, is passed to
                // onDayOptionSelected.
                val titles = state.dayOptions.map { stringResource(it.titleResId) }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    title = R.string.strength_add_swipe,
                    items = titles,
                    onDismissRequest = { model.dismissBottomSheet() },
                    onItemSelected = { index ->
                        scope.launch { bottomSheetState.hide() }
                        model.onDayOptionSelected(index)
                    }
                )
            }

            BottomSheetType.DUPLICATE_DAYS_OPTIONS -> {
                // One option per other day than the selected one, labelled as its day button. For
                // example, 4 days with Day 2 selected give "Day 1", "Day 3" and "Day 4". With a single
                // day the sheet shows no options. The index passed back to the model is 0-based
                // within this list.
                val titlesList = model.daysInteractor.otherDays().map { dayTitle(model, context, it) }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    items = titlesList,
                    onDismissRequest = { model.dismissBottomSheet() },
                    onItemSelected = { index ->
                        scope.launch { bottomSheetState.hide() }
                        model.onDuplicateDayPositionSelected(index)
                    }
                )
            }

            BottomSheetType.MOVE_DAYS_OPTIONS -> {
                // The row texts are the same as in the duplicate sheet: the days other than the
                // selected one. The index handed to onMoveDayPositionSelected is a position in
                // that filtered list.
                val titlesList = model.daysInteractor.otherDays().map { dayTitle(model, context, it) }
                SingleChoiceBottomSheetContent(
                    sheetState = bottomSheetState,
                    items = titlesList,
                    onDismissRequest = { model.dismissBottomSheet() },
                    onItemSelected = { index ->
                        scope.launch { bottomSheetState.hide() }
                        model.onMoveDayPositionSelected(index)
                    }
                )
            }

            BottomSheetType.NONE -> {}
        }
    }
}

/**
 * Uses the day's stored name. When that name is empty, it falls back to a numbered label formatted
 * with day + 1, because day is a 0-based position: day 0 gets number 1 and day 2 gets number 3.
 */
private fun dayTitle(model: WorkoutEditorViewModel, context: Context, day: Int) =
    model.daysInteractor.dayName(day).ifEmpty { context.getString(R.string.workouteditor_day_x, day + 1) }

/**
 * Horizontal strip of workout images, each sized to 65 percent of the screen width, so part of the
 * next image stays visible. A tap selects the image, requests the upload sheet and scrolls the
 * tapped image into view, in that order.
 */
@Composable
fun workoutImagesRow(
    workoutImages: List<WorkoutEditorImageItem>,
    color: Color,
    scope: CoroutineScope,
    imageLoader: ImageLoader,
    state: WorkoutEditorState,
    onImageSelected: (WorkoutEditorImageItem) -> Unit,
    onTriggerBottomSheet: (BottomSheetType) -> Unit,
) {
    // Local to this strip and not shared with the screen, so only the strip itself scrolls on a
    // tap.
    val listState = rememberLazyListState()
    // For example, a 400 dp wide screen gives images 260 dp wide.
    val imageWidth = getScreenWidthDp() * 0.65f

    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = listState,
        contentPadding = PaddingValues(horizontal = keyline1()),
        horizontalArrangement = Arrangement.spacedBy(dimensionResource(2131165497)),
    ) {
        // indexOf finds the tapped image by equality. If two entries are equal, the scroll goes to
        // the first of them.
        items(workoutImages) { image ->
            WorkoutEditorImage(
                image = image,
                imageLoader = imageLoader,
                width = imageWidth,
                color = color,
                onClick = {
                    onImageSelected(image)
                    onTriggerBottomSheet(BottomSheetType.UPLOAD_IMAGE_OPTIONS)
                    scope.launch { listState.animateScrollToItem(workoutImages.indexOf(image)) }
                },
            )
        }
    }
}

/**
 * The fields are bound to MutableState holders owned by the state. The edit callbacks run
 * alongside those holders and pass each new TextFieldValue to the model.
 */
@Composable
fun workoutInputFieldSections(
    modifier: Modifier,
    workoutTitleInputValue: MutableState<TextFieldValue>,
    workoutDescriptionInputValue: MutableState<TextFieldValue>,
    onWorkoutTitleValueChanged: (TextFieldValue) -> Unit,
    onWorkoutDescriptionValueChanged: (TextFieldValue) -> Unit,
) {
    // A single requester is created here and passed to both fields.
    val focusRequester = remember { FocusRequester() }

    Column(modifier = modifier) {
        RoundedBackgroundEditText(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dimensionResource(2131165378)),
            inputValue = workoutTitleInputValue,
            placeholder = stringResource(2131953739),
            singleLine = false,
            textStyle = VirtuagymTypography.bodyMedium.copy(color = colorResource(2131099877)),
            focusRequester = focusRequester,
            onValueChange = { onWorkoutTitleValueChanged(it) },
        )

        Spacer(modifier = Modifier.height(contentSpacing()))

        // The description field allows several lines with ImeAction.None, passes maxLines 5 and
        // maxLength 500, and turns the character counter off.
        RoundedBackgroundEditText(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = dimensionResource(2131165378)),
            inputValue = workoutDescriptionInputValue,
            placeholder = stringResource(2131951737),
            imeAction = ImeAction.None,
            singleLine = false,
            maxLines = 5,
            maxLength = 500,
            textStyle = VirtuagymTypography.bodyMedium.copy(color = colorResource(2131099877)),
            focusRequester = focusRequester,
            showCounter = false,
            onValueChange = { onWorkoutDescriptionValueChanged(it) },
        )
    }
}

/**
 * Stacked rows for level, goal, start week and, when permitted, privacy. Each row shows the
 * current choice from state and asks the model to open the bottom sheet of the matching type.
 */
@Composable
fun workoutLevelGoalDaysPrivacySection(
    modifier: Modifier,
    state: WorkoutEditorState,
    model: WorkoutEditorViewModel,
    context: Context,
) {
    Column(modifier = modifier) {
        TrailingTextWithRoundedBackgroundAndChevron(
            text = stringResource(state.selectedDifficulty.titleResId),
            style = VirtuagymTypography.bodyMedium.copy(color = colorResource(2131099877)),
            onClick = { model.openBottomSheet(BottomSheetType.LEVEL_OPTIONS) },
        )

        Spacer(modifier = Modifier.height(contentSpacing()))

        // Falls back to the default goal key when no goal is selected yet
        val goalName = state.selectedGoal?.name ?: "LOSE_WEIGHT"
        TrailingTextWithRoundedBackgroundAndChevron(
            text = goalName,
            onClick = { model.openBottomSheet(BottomSheetType.GOALS_OPTIONS) },
        )

        Spacer(modifier = Modifier.height(contentSpacing()))

        // Formats selectedDaysPerWeek with the same plural resource as the week sheet's rows, so
        // the row text matches the highlighted entry in that sheet.
        val startWeekText = context.resources.getQuantityString(
            R.plurals.workouteditor_X_week_s,
            state.selectedDaysPerWeek,
            state.selectedDaysPerWeek
        )
        TrailingTextWithRoundedBackgroundAndChevron(
            text = startWeekText,
            style = VirtuagymTypography.bodyMedium.copy(color = colorResource(2131099877)),
            onClick = { model.openBottomSheet(BottomSheetType.START_WEEKS_OPTIONS) },
        )

        // When the state disallows privacy changes, both the privacy row and its leading spacer
        // are omitted, so no trailing gap is left.
        if (state.isAllowedToChangePrivacySettings) {
            Spacer(modifier = Modifier.height(contentSpacing()))
            TrailingTextWithRoundedBackgroundAndChevron(
                text = stringResource(state.selectedPrivacy.nameResId),
                style = VirtuagymTypography.bodyMedium.copy(color = colorResource(2131099877)),
                onClick = { model.openBottomSheet(BottomSheetType.PRIVACY_OPTIONS) },
            )
        }
    }
}

/**
 * Flat card with zero elevation and the screen's background colour, holding a single row. A click
 * passes the whole current state to the model's advanced settings handler.
 */
@Composable
fun advancedSettingsSection(
    modifier: Modifier,
    state: WorkoutEditorState,
    model: WorkoutEditorViewModel,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(2131165497)),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.virtuagymBackground)),
        elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
    ) {
        Column(modifier = Modifier.padding(keyline1())) {
            TrailingTextWithRoundedBackgroundAndChevron(
                text = stringResource(R.string.workouteditor_advanced_settings),
                onClick = { model.onAdvancedSettingsClicked(state) },
            )
        }
    }
}

/**
 * A row of day buttons followed by an add-day button. The switch-mode flag is read from the days
 * interactor when a button is tapped, not when it is composed. When the flag is set, the tap goes
 * to onSwitchDays; otherwise it goes to onDayClicked.
 */
@Composable
fun daysButtonRow(
    daysButtonRowListState: LazyListState,
    daysList: List<ListItem>,
    color: Color,
    model: WorkoutEditorViewModel,
    onDayClicked: (Int, WorkoutEditorDayListItem) -> Unit,
    onSwitchDays: (Int, WorkoutEditorDayListItem) -> Unit,
    onAddNewDayClicked: () -> Unit,
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = daysButtonRowListState,
        contentPadding = PaddingValues(horizontal = keyline1()),
    ) {
        // index is the position in daysList and counts entries of every type. Entries that are not
        // day items still take an index but render nothing.
        itemsIndexed(daysList) { index, item ->
            if (item is WorkoutEditorDayListItem) {
                WorkoutEditorDayButton(
                    item = item,
                    color = color,
                    onClick = {
                        if (model.daysInteractor.isSwitchModeEnabled) {
                            onSwitchDays(index, item)
                        } else {
                            onDayClicked(index, item)
                        }
                    },
                )
            }
        }
        // The add button is always the last item, at index daysList.size.
        item {
            WorkoutEditorAddDayButton(color = color, onClick = onAddNewDayClicked)
        }
    }
}

/**
 * Editable day name with a trailing menu icon on one row, then a 1 dp divider below.
 */
@Composable
fun daysTitleSection(
    color: Color,
    dayLabel: MutableState<TextFieldValue>,
    focusRequester: FocusRequester,
    onMenuClicked: () -> Unit,
    onDayNameChanged: (TextFieldValue) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = labelSpacing(), end = keyline1()),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field takes 90 percent of the row width. SpaceBetween pushes the menu icon to
            // the far end of the remaining space.
            RoundedBackgroundEditText(
                modifier = Modifier
                    .background(Color.Transparent)
                    .fillMaxWidth(0.9f),
                inputValue = dayLabel,
                singleLine = true,
                backgroundColor = Color.Transparent,
                textStyle = VirtuagymTypography.bodyLarge.copy(color = colorResource(2131099877)),
                focusRequester = focusRequester,
                onValueChange = { onDayNameChanged(it) },
            )
            // Only the icon is clickable, and a tap on it calls onMenuClicked.
            Icon(
                painter = painterResource(2131231423),
                contentDescription = "",
                modifier = Modifier.clickable { onMenuClicked() },
                tint = color,
            )
        }

        Spacer(modifier = Modifier.height(contentSpacing()))

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = colorResource(2131099857),
        )
    }
}

/**
 * Reorderable list of activity rows, followed by an add-activity button. Long-press drag gestures
 * are handled on the LazyColumn itself. Row content comes from ActivityListItemContent, which
 * receives a lookup from each activity to its linked group.
 */
@Composable
fun activityListSection(
    activityList: List<ListItem>,
    localDensity: Density,
    color: Color,
    contentColor: Color,
    imageLoader: ImageLoader,
    onActivityCheckboxClicked: (WorkoutEditorActivityItem, Boolean) -> Unit,
    onActivityCheckboxClickedForLinkedItem: (LinkedActivitiesWorkoutEditorListItem, Boolean) -> Unit,
    onActivityClicked: (WorkoutEditorActivityItem) -> Unit,
    onLinkedActivityClicked: (LinkedActivitiesWorkoutEditorListItem, WorkoutEditorActivityItem) -> Unit,
    onAddActivityClicked: () -> Unit,
    onMove: (Int, Int) -> Unit,
    onDragEnd: () -> Unit,
) {
    // The move wrapper is remembered keyed on onMove, so a new onMove from the caller produces a
    // new wrapper.
    val reorderableState = rememberReorderableLazyListState(
        onMove = remember(onMove) { { fromIndex: Int, toIndex: Int -> onMove(fromIndex, toIndex) } }
    )
    // Holds the scroll started when a dragged row reaches an edge. While that job is active, no
    // new edge check or scroll is launched.
    var overscrollJob: Job? = null
    val scope = rememberCoroutineScope()

    // Activities of a checked linked group are shown as checked as well
    val flattenedActivities = activityList.flatMap { item ->
        when (item) {
            is WorkoutEditorActivityItem -> listOf(item)
            is LinkedActivitiesWorkoutEditorListItem -> if (item.isChecked) {
                // withChecked is applied only to unchecked entries, so activities that are already
                // checked keep their own instance.
                item.activities.map { if (!it.isChecked) it.withChecked(true) else it }
            } else {
                item.activities
            }
            else -> emptyList()
        }
    }
    // rememberUpdatedState keeps the most recent flattened list readable from code that outlives a
    // single composition.
    val activities by rememberUpdatedState(flattenedActivities)
    // The height bounds grow with the number of flattened activities. With 4 activities, the list
    // is at least 4 and at most 6 times the row dimension tall.
    val listHeight = dimensionResource(2131165505) * activities.size

    // Maps every activity inside a linked group to that group, so row content can find the group
    // of a row. It is rebuilt on each composition. If an activity equal to one already stored
    // appears again, the later group replaces the earlier one.
    val linkedItemsByActivity = LinkedHashMap<WorkoutEditorActivityItem, LinkedActivitiesWorkoutEditorListItem>()
    for (item in activityList) {
        if (item is LinkedActivitiesWorkoutEditorListItem) {
            for (activity in item.activities) {
                linkedItemsByActivity[activity] = item
            }
        }
    }
    // Wrapped so the item content receives a State that always holds this composition's map.
    val linkedItems = rememberUpdatedState(linkedItemsByActivity)

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
    ) {
        // The minimum and maximum heights set here give the list the bounded height it needs
        // inside the screen's vertically scrolling column.
        LazyColumn(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = listHeight, max = listHeight * 1.5f)
                .pointerInput(Unit) {
                    // Reordering starts only after a long press, and a press that lands on no item
                    // starts nothing. Both drag end and drag cancel finish the reorder, but only a
                    // completed drag also calls the caller's onDragEnd.
                    detectDragGesturesAfterLongPress(
                        onDragStart = { offset -> reorderableState.itemAt(offset)?.let { reorderableState.onDragStart(it) } },
                        onDragEnd = {
                            reorderableState.onDragEnd()
                            onDragEnd()
                        },
                        onDragCancel = { reorderableState.onDragEnd() },
                        onDrag = { change, offset ->
                            change.consume()
                            reorderableState.onDrag(offset.y)
                            if (overscrollJob?.isActive == true) return@detectDragGesturesAfterLongPress
                            val overscroll = reorderableState.checkForOverScroll()
                            if (overscroll != 0f) {
                                // Each drag step consumes the pointer change and moves the dragged
                                // row by the vertical delta. Then, unless an edge scroll is still
                                // running, it asks the state how far the drag is past an edge; a
                                // non-zero amount starts a scroll by that amount.
                                overscrollJob = scope.launch {
                                    reorderableState.scrollListBy(overscroll)
                                }
                            } else {
                                // Once the drag is back within the bounds, any edge scroll that is
                                // still pending is cancelled.
                                overscrollJob?.cancel()
                            }
                        },
                    )
                },
            state = reorderableState.state,
        ) {
            // The item count is taken from activityList, the top-level entries, not from the
            // flattened activities. ActivityListItemContent returns an item body, which is invoked
            // with this item scope and index, and the colours are passed to it as ARGB longs.
            items(activityList.size) { index ->
                ActivityListItemContent(
                    activityList, reorderableState, localDensity, color.toArgb().toLong(), contentColor.toArgb().toLong(), imageLoader, linkedItems,
                    onLinkedActivityClicked, onActivityCheckboxClickedForLinkedItem, onActivityClicked, onActivityCheckboxClicked,
                )(this, index)
            }
        }

        Spacer(modifier = Modifier.height(contentSpacing()))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = keyline1())
                .background(Color.Transparent),
            horizontalArrangement = Arrangement.Center,
        ) {
            // Centered button whose click goes to onAddActivityClicked; the screen launches that
            // in its scope.
            RoundedActionButton(
                textResId = 2131951739,
                backgroundColor = color,
                textColor = Color.White,
                horizontalPadding = keyline1(),
                onClick = { onAddActivityClicked() },
            )
        }
    }
}

/**
 * Bottom bar of selection actions. Each option gets an equal-width, 68 dp tall button with its
 * icon above its label. A button is disabled while its option's isActive is false.
 */
@Composable
fun bottomSelectionMenu(
    modifier: Modifier,
    list: List<SelectionMenuOption>,
    onOptionClicked: (SelectionMenuOption) -> Unit,
) {
    Row(
        modifier = modifier.background(colorResource(2131099697)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        for (option in list) {
            IconButton(
                onClick = { onOptionClicked(option) },
                modifier = Modifier
                    .weight(1f)
                    .height(68.dp),
                enabled = option.isActive,
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(painter = painterResource(option.iconResId), contentDescription = null)
                    Text(text = stringResource(option.titleResId), style = VirtuagymTypography.labelSmall)
                }
            }
        }
    }
}
