/*
 * Renders the AI workout chat screen from the state that viewModel.collectState() returns, and
 * sends every click, selection and text change back to the view model. The screen keeps the input
 * text in a local TextFieldValue state and pushes it to the view model on each change. One
 * FocusRequester is shared by the input field, the difficulty sheet and the pending-message
 * effect, so each of them can return focus to the input. The avatar URL is built once and used
 * both to preload the image and as the client chip's avatar, and the screen's coroutine scope is
 * handed to the view model for work it starts.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import android.annotation.SuppressLint
import android.content.ClipData
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ClipEntry
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.domain.branding.PrimaryColor
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.bottomsheet.LevelBottomSheet
import velrato.android.compose.chip.OutlineChip
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.edittext.RoundedBackgroundEditText
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.ai_workout_generator.R
import velrato.android.features.ai_workout_generator.screen.chat.AiWorkoutChatActivity
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatState
import velrato.android.features.ai_workout_generator.screen.chat.model.AiWorkoutChatViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The BoxWithConstraints below never reads its constraints, which is what the lint suppression
 * covers. The function must run inside an AiWorkoutChatActivity, because the local context is cast
 * to that type.
 */
@SuppressLint("UnusedBoxWithConstraintsScope")
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AiWorkoutChatScreen(
    viewModel: AiWorkoutChatViewModel,
    primaryColor: PrimaryColor,
    accentColor: AccentColor,
    loader: ImageLoader,
) {
    // This is an unchecked cast, so hosting the screen in any other context throws a
    // ClassCastException on the first composition.
    val activity = LocalContext.current as AiWorkoutChatActivity
    val state = viewModel.collectState()
    val keyboardController = LocalSoftwareKeyboardController.current
    val coroutineScope = rememberCoroutineScope()
    val inputFocusRequester = remember { FocusRequester() }
    val localFocusManager = LocalFocusManager.current
    val keyboardStatus by keyboardAsState()
    val isKeyboardOpen = keyboardStatus == Keyboard.Opened
    // The state is remembered without keys, so state.inputText is read only once, on the first
    // composition. After that the field is the source of truth for the typed text, and later
    // changes to state.inputText do not reach it through this line.
    val textFieldValue = remember { mutableStateOf(TextFieldValue(state.inputText ?: "")) }
    // Passing true skips the partially expanded state, so the difficulty sheet opens fully or not
    // at all.
    val modalSheetState = rememberModalBottomSheetState(true)
    val lazyListState = rememberLazyListState()
    val context = LocalContext.current
    // This is recomputed when the avatar or the client selection flag changes. It yields an empty
    // string when there is no avatar or client selection is disabled, and an empty string skips the
    // preload below.
    val url = remember(state.clientInfo.avatar, state.isClientSelectionEnabled) {
        if (!state.clientInfo.avatar.isNullOrEmpty() && state.isClientSelectionEnabled) {
            // Only the 220x220 thumbnail is requested, and the same URL is later passed to
            // FiltersComponent as the avatar of the client chip.
            loader.getImageUrl(state.clientInfo.avatar, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
        } else ""
    }
    // Preloads the client's profile picture
    LaunchedEffect(url) {
        if (url.isNotEmpty()) {
            // A new Coil loader is built each time the URL changes, and the request is enqueued
            // with no target. The effect does not wait for the result or keep it.
            coil.ImageLoader
                .Builder(context)
                .build()
                .let {
                    it.enqueue(
                        ImageRequest
                            .Builder(context)
                            .data(url)
                            .build(),
                    )
                }
        }
    }

    // The effect runs again when either key changes, and a running scroll is cancelled and
    // restarted. The target index is the message count plus one while loading. For example, 3
    // messages and no loading scroll to index 3, while 3 messages with loading scroll to index 4.
    // With no messages, nothing scrolls.
    LaunchedEffect(state.messages.size, state.isLoading) {
        if (state.messages.isNotEmpty()) {
            val lastIndex = state.messages.size + if (state.isLoading) 1 else 0
            lazyListState.animateScrollToItem(index = lastIndex)
        }
    }

    // This handles a sheet that closes without the view model asking for it, such as a swipe down.
    // The sheet is hidden while the state still says it is visible, so the view model is told it
    // was dismissed and focus goes back to the input. When the view model hides the sheet itself,
    // isBottomSheetVisible is already false and this branch is skipped.
    LaunchedEffect(modalSheetState.isVisible) {
        if (!modalSheetState.isVisible && state.isBottomSheetVisible) {
            viewModel.onDismissBottomSheet()
            inputFocusRequester.requestFocus()
        }
    }

    // This runs each time hasPendingMessage becomes false. Focus is requested first, and then the
    // flag is set back to true, so the effect does not act again until the next change to false.
    LaunchedEffect(state.hasPendingMessage) {
        if (!state.hasPendingMessage) {
            inputFocusRequester.requestFocus()
            viewModel.onHasPendingMessageChange(state.copy(hasPendingMessage = true))
        }
    }

    val text = textFieldValue.value.text
    // This is keyed on the text, so the view model receives the input on every keystroke. Nothing
    // is pushed while a send is in progress.
    LaunchedEffect(text) {
        if (!state.isSending) {
            // The state used here is the one captured when the text changed, and only inputText is
            // replaced in the copy handed to the view model.
            viewModel.onInputTextChange(state.copy(inputText = text))
        }
    }

    // Each of the three states shows the same dialog with different callbacks. The two network
    // states differ in that the blocking one passes the activity to retry and dismiss. The
    // connection error state also uses its own title. Any other state shows no dialog.
    when (state.dialogState) {
        AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_BLOCKING -> {
            NetworkRequiredDialog(
                onRetryClick = { viewModel.onRetry(activity) },
                onDismissRequest = { viewModel.onDismiss(activity) },
                accentColor = Color(accentColor.getColor()),
            )
        }
        AiWorkoutChatViewModel.DialogState.NETWORK_REQUIRED_NON_BLOCKING -> {
            NetworkRequiredDialog(
                onRetryClick = { viewModel.onRetryNonBlocking() },
                onDismissRequest = { viewModel.onDismissNonBlocking() },
                accentColor = Color(accentColor.getColor()),
            )
        }
        AiWorkoutChatViewModel.DialogState.AI_CONNECTION_ERROR -> {
            NetworkRequiredDialog(
                title = R.string.ai_workout_chat_session_expired_network_error_dialog_title,
                onRetryClick = { viewModel.onConnectionRetry() },
                onDismissRequest = { viewModel.onConnectionDismiss() },
                accentColor = Color(accentColor.getColor()),
            )
        }
        else -> {}
    }

    // The filter chips and the message input sit in the floating action button slot, centered, so
    // they float over the chat. imePadding lifts them above the keyboard. The y offset is 20 dp
    // while the keyboard is open and 12 dp otherwise, so the column is pushed further down when
    // the keyboard shows.
    Scaffold(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            VgTopAppBar(
                showBackButton = true,
                actions = {
                    AiWorkoutChatTopBarIcon(state)
                },
                onBackClick = { viewModel.onBack(activity) },
                navigationIconResId = R.drawable.icon_close,
            )
        },
        floatingActionButton = {
            Column(
                modifier =
                    Modifier
                        .imePadding()
                        .offset(y = if (isKeyboardOpen) 20.dp else 12.dp),
            ) {
                // The URL passed here is the same one computed above, which was empty when there
                // is no avatar or client selection is off.
                FiltersComponent(
                    activity,
                    state,
                    viewModel,
                    keyboardController,
                    isKeyboardOpen,
                    localFocusManager,
                    coroutineScope,
                    accentColor,
                    profileImageUrl = url,
                )
                // This 4 dp gap separates the chip row from the input row.
                Spacer(modifier = Modifier.height(4.dp))

                SendMessageComponent(
                    textFieldValue,
                    inputFocusRequester,
                    state,
                    accentColor,
                    keyboardController,
                    viewModel,
                    coroutineScope,
                    modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_layout_3x)),
                )
            }
        },
        floatingActionButtonPosition = FabPosition.Center,
        containerColor = Color.Transparent,
    ) { innerPadding ->
        DisplayBottomSheet(
            state = state,
            viewModel = viewModel,
            modalSheetState = modalSheetState,
            focusRequester = inputFocusRequester,
            accentColor = accentColor,
            scope = coroutineScope,
        )
        // The constraints scope is not read, and ChatPane takes the full size of this box.
        BoxWithConstraints(
            modifier =
                Modifier
                    .fillMaxSize(),
        ) {
            // innerPadding comes from the Scaffold, so the chat content is laid out inside the top
            // bar's space. Keyboard state and the list state are passed in, so the list is
            // scrolled by the effect above.
            ChatPane(
                innerPadding = innerPadding,
                isKeyboardOpen = isKeyboardOpen,
                state = state,
                coroutineScope = coroutineScope,
                lazyListState = lazyListState,
                primaryColor = primaryColor,
                viewModel = viewModel,
                accentColor = accentColor,
            )
        }
    }
}

/**
 * The difficulty sheet is shown only while the state marks a sheet as visible and the sheet type
 * is DIFFICULTY. The sheet state, the focus requester and the scope are passed to the view model
 * on selection, so it can hide the sheet and move focus itself.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DisplayBottomSheet(
    state: AiWorkoutChatState,
    viewModel: AiWorkoutChatViewModel,
    modalSheetState: SheetState,
    focusRequester: FocusRequester,
    accentColor: AccentColor,
    scope: CoroutineScope,
) {
    // When this is false, nothing is composed, even if modalSheetState is still animating.
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetState) {
            // NONE draws nothing, even when isBottomSheetVisible is true.
            AiWorkoutChatViewModel.BottomSheetState.NONE -> {}
            AiWorkoutChatViewModel.BottomSheetState.DIFFICULTY -> {
                LevelBottomSheet(
                    bottomSheetState = modalSheetState,
                    selectedLevel = state.selectedLevel,
                    color = Color(accentColor.getColor()),
                    onSelected = {
                        viewModel.onDifficultySelected(
                            state,
                            focusRequester,
                            scope,
                            modalSheetState,
                            it,
                        )
                    },
                    onDismissRequest = { viewModel.onDismissBottomSheet() },
                )
            }
        }
    }
}

/**
 * Shows a horizontally scrollable row of up to three chips: client, difficulty level and
 * equipment. Each chip's click is forwarded to the view model along with the keyboard and focus
 * handles, so the view model can close the keyboard before it opens a picker.
 */
@Composable
internal fun FiltersComponent(
    activity: AiWorkoutChatActivity,
    state: AiWorkoutChatState,
    viewModel: AiWorkoutChatViewModel,
    keyboardController: SoftwareKeyboardController?,
    isKeyboardOpen: Boolean,
    focusManager: FocusManager,
    scope: CoroutineScope,
    selectedColor: AccentColor,
    modifier: Modifier = Modifier,
    profileImageUrl: String,
) {
    Row(
        modifier =
            modifier
                .horizontalScroll(state = rememberScrollState())
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.spacing_layout_4x)),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The client chip is left out entirely when client selection is off or locked, and the row
        // then starts with the level chip.
        if (state.isClientSelectionEnabled && !state.isClientSelectionLocked) {
            // Blank or null names count as having no profile. In that case the chip shows empty
            // text with a chevron icon, in normal weight and unselected. When a name is present,
            // the chip shows the name in bold with the avatar.
            val hasProfileCard =
                !state.clientInfo.name.isNullOrBlank()

            // The client placeholder drawable is shown both while the image loads and when it
            // fails.
            val painter =
                rememberAsyncImagePainter(
                    model = profileImageUrl,
                    placeholder = painterResource(R.drawable.placeholder_client),
                    error = painterResource(R.drawable.placeholder_client),
                    contentScale = ContentScale.Crop,
                )

            // The non-null assertion on the name is reached only when hasProfileCard is true, and
            // that requires a non-blank name.
            OutlineChip(
                text = if (!hasProfileCard) "" else state.clientInfo.name!!,
                icon = if (hasProfileCard) null else painterResource(R.drawable.group_chevron_down),
                avatar = if (hasProfileCard) painter else null,
                selectedColor = Color(selectedColor.getColor()),
                selected = hasProfileCard,
                fontWeight = if (hasProfileCard) FontWeight.Bold else FontWeight.Normal,
                onClick = remember(viewModel, activity) { { viewModel.onProfileClick(activity) } },
            )
        }
        // The level chip is always drawn selected and bold, and its label is the title resource of
        // the selected level.
        OutlineChip(
            text = stringResource(state.selectedLevel.titleResId),
            selectedColor = Color(selectedColor.getColor()),
            selected = true,
            fontWeight = FontWeight.Bold,
            onClick =
                remember(scope, isKeyboardOpen, keyboardController, focusManager, viewModel) {
                    { viewModel.onLevelClick(scope, isKeyboardOpen, keyboardController, focusManager) }
                },
        )

        val equipmentAny = stringResource(R.string.ai_workout_chat_filters_equipment_any_label)

        // One item shows that item's name, for example a single item named Dumbbells shows
        // "Dumbbells". Three items show "3 " followed by the multiple-selected string, lowercased
        // with the root locale. No items show the "any" label.
        val equipmentLabel: String =
            when {
                state.selectedEquipment.size == 1 ->
                    state.selectedEquipment[0].name

                state.selectedEquipment.size > 1 ->
                    "${state.selectedEquipment.size} ${
                        stringResource(R.string.ai_workout_filters_equipment_multiple_selected).lowercase(
                            Locale.ROOT,
                        )
                    }"

                else ->
                    equipmentAny
            }

        // The chip counts as selected whenever its label differs from the "any" label. It is bold
        // whenever at least one piece of equipment is selected.
        OutlineChip(
            text = equipmentLabel,
            selectedColor = Color(selectedColor.getColor()),
            selected = equipmentLabel != equipmentAny,
            fontWeight = if (state.selectedEquipment.isNotEmpty()) FontWeight.Bold else FontWeight.Normal,
            onClick =
                remember(state, scope, isKeyboardOpen, keyboardController, focusManager, viewModel, activity) {
                    {
                        // This is the only chip click that passes both the activity and the
                        // current state.
                        viewModel.onEquipmentClick(
                            activity = activity,
                            state,
                            scope,
                            isKeyboardOpen,
                            keyboardController,
                            focusManager,
                        )
                    }
                },
        )
    }
}

/**
 * Draws the multi-line input and the send button. The field writes into the shared MutableState,
 * which the screen's effect forwards to the view model. The button passes that same MutableState
 * to onSend, rather than a string, so onSend can read and change the field directly.
 */
@Composable
internal fun SendMessageComponent(
    textFieldValue: MutableState<TextFieldValue>,
    focusRequester: FocusRequester,
    state: AiWorkoutChatState,
    accentColor: AccentColor,
    keyboardController: SoftwareKeyboardController?,
    viewModel: AiWorkoutChatViewModel,
    scope: CoroutineScope,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
        // weight(1f) lets the field take all the width the button leaves. The field grows up to 6
        // lines. With no IME action and multi-line input, the keyboard's Enter does not send the
        // message.
        RoundedBackgroundEditText(
            modifier =
                Modifier
                    .weight(1f)
                    .border(
                        1.dp,
                        colorResource(id = R.color.colorBackgroundSeparatorSub),
                        RoundedCornerShape(dimensionResource(R.dimen.spacing_layout_3x)),
                    ),
            imeAction = ImeAction.None,
            singleLine = false,
            maxLines = 6,
            backgroundColor = colorResource(id = R.color.colorWhite),
            placeholder = stringResource(id = R.string.ai_workout_chat_floating_component_input_hint),
            onValueChange = { textFieldValue.value = it },
            focusRequester = focusRequester,
            inputValue = textFieldValue,
        )

        // The button is never disabled, so a click with blank text still reaches onSend and the
        // view model decides what happens. The button uses the accent color while a send is in
        // progress or when the text is not blank, and the disabled color otherwise.
        FloatingActionButton(
            onClick =
                remember(state, scope, viewModel, textFieldValue, keyboardController) {
                    {
                        viewModel.onSend(
                            state,
                            scope,
                            textFieldValue,
                            keyboardController,
                        )
                    }
                },
            modifier = Modifier.padding(start = dimensionResource(R.dimen.keyline1)).align(Alignment.Bottom),
            shape = CircleShape,
            containerColor =
                if (state.isSending || textFieldValue.value.text.isNotBlank()) {
                    Color(
                        accentColor.getColor(),
                    )
                } else {
                    // This gray color only shows the button as inactive; it does not block clicks.
                    colorResource(R.color.ai_workout_chat_disabled_button_color)
                },
            contentColor = Color.White,
        ) {
            SendMessageIcon(state = state)
        }
    }
}

/**
 * Draws one user message as a right-aligned bubble in the primary color. The 100 dp start padding
 * keeps a gap on the left, so a long message wraps before it reaches the left edge. The square
 * bottom-end corner puts the bubble's point on the sender's side.
 */
@Composable
internal fun UserMessageContent(
    message: String,
    primaryColor: PrimaryColor,
) {
    val clipboard = LocalClipboardManager.current
    val haptic = LocalHapticFeedback.current
    val scope = rememberCoroutineScope()

    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.spacing_layout_3x)),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top,
    ) {
        // A long press on the bubble gives haptic feedback and copies the message text.
        Card(
            modifier =
                Modifier
                    .padding(top = dimensionResource(R.dimen.keyline1))
                    .padding(start = 100.dp)
                    .pointerInput(message) {
                        // Long press copies the message to the clipboard
                        detectTapGestures(
                            onLongPress = {
                                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                                scope.launch {
                                    // The clip has no label. Because the pointerInput above is
                                    // keyed on the message, the gesture detector restarts when the
                                    // text changes, so a long press always copies the current text
                                    // rather than an older one.
                                    clipboard.setClip(ClipEntry(ClipData.newPlainText(null, message)))
                                }
                            },
                        )
                    },
            shape =
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.spacing_50),
                    topEnd = dimensionResource(R.dimen.spacing_50),
                    bottomEnd = 0.dp,
                    bottomStart = dimensionResource(R.dimen.spacing_50),
                ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            Box(
                modifier =
                    Modifier
                        .background(Color(primaryColor.getColor())),
            ) {
                Text(
                    text = message,
                    modifier =
                        Modifier
                            .padding(horizontal = dimensionResource(R.dimen.spacing_layout_4x))
                            .padding(vertical = dimensionResource(R.dimen.keyline1)),
                    color = colorResource(id = R.color.colorWhite),
                    style = VirtuagymTypography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Wraps the bubble in AnimatedWrapper with visible set to false and a 300 ms slide-in. The initial
 * offset is a third of the content width to the right, so a 300 px wide row starts 100 px right of
 * its place and slides left into position.
 */
@Composable
internal fun UserMessageRow(
    message: String,
    primaryColor: PrimaryColor,
) {
    AnimatedWrapper(
        visible = false,
        enterTransition =
            slideInHorizontally(
                animationSpec = tween(durationMillis = 300, easing = FastOutSlowInEasing),
                initialOffsetX = { it / 3 },
            ),
        content = {
            UserMessageContent(message, primaryColor)
        },
    )
}
