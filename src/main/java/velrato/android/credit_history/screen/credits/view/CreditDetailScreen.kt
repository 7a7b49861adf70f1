/*
 * Renders a screen for editing one club member credit balance in Compose, driven entirely by the
 * state collected from CreditDetailViewModel. CreditDetailScreen picks which dialog to show from
 * state.dialogState and builds the top bar with save and back actions. It also shows the optional
 * date-picker sheet through DisplayBottomSheet and hosts the body content. CreditBalanceEditor
 * turns state.balanceDifference into a preview balance, a signed, coloured difference label and
 * arrow, and decides whether the note and expiration fields are visible. User actions go back only
 * as view model calls, and the hosting activity is finished when state.shouldClose becomes true or
 * the user leaves without pending changes.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.bottomsheet.MonthCalendarBottomSheet
import velrato.android.compose.button.PickerButton
import velrato.android.compose.components.Dropdown
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.dialog.NetworkRequiredDialog
import velrato.android.compose.edittext.RoundedBackgroundEditText
import velrato.android.compose.extensions.Keyboard
import velrato.android.compose.extensions.clickableWithClickGuard
import velrato.android.compose.extensions.keyboardAsState
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.credit_history.R
import velrato.android.credit_history.screen.credits.CreditDetailActivity
import velrato.android.credit_history.screen.credits.model.CreditDetailState
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest

/**
 * Shared enter and exit animation for the note and expiration fields. On enter, the field fades in
 * and slides down from one full own height above (initialOffsetY = -it), both delayed 50 ms, while
 * its space expands. On exit, it fades out and shrinks toward the top without clipping.
 */
@Composable
fun AnimatedVisibilityField(
    visible: Boolean,
    content: @Composable AnimatedVisibilityScope.() -> Unit,
) {
    AnimatedVisibility(
        visible = visible,
        enter = fadeIn(tween(delayMillis = 50)) +
            slideInVertically(tween(delayMillis = 50), initialOffsetY = { -it }) +
            expandVertically(),
        exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top, clip = false),
        content = content,
    )
}

/**
 * Needs state.clubMemberCredit to be non-null, because it is force-unwrapped. All display values
 * are recomputed on each recomposition: the mutable locals start in the no-change case, and at
 * most one branch below overwrites them.
 */
@Composable
fun CreditBalanceEditor(
    viewModel: CreditDetailViewModel,
    state: CreditDetailState,
    iconTint: Color,
    buttonColor: Color,
    keyboardController: SoftwareKeyboardController?,
    scope: CoroutineScope,
    dateFormatter: DateFormatter,
    navController: NavController,
) {
    val existingBalance = state.clubMemberCredit!!.balance
    val diff = state.balanceDifference
    // Stays equal to the stored balance unless a non-zero difference is pending on a limited
    // credit.
    var balance = existingBalance.toString()
    // The count and label use the absolute value, and the sign is written by hand in each branch.
    // For example, diff = -3 gives 3 here and the label "-3 credits".
    val absoluteBalanceDifference = abs(diff)
    var balanceDifferenceContainerAlignment: Alignment.Vertical = Alignment.CenterVertically

    val creditsText = pluralStringResource(
        R.plurals.creditsDialog_creditsBadge,
        absoluteBalanceDifference
    ).lowercase()
    // Label for the no-change case (diff == 0 on a limited credit), looked up by a raw numeric id.
    var differenceText = stringResource(id = 2131952441)
    var fontWeight = FontWeight.Normal
    var differenceTextColor = colorResource(R.color.gray3)
    // Zero means "no arrow" and is checked before the arrow is drawn.
    var differenceArrowIconId = 0

    // Unlimited wins over any difference: no arrow or colour change is set, and the number is
    // replaced by an icon further down.
    if (state.clubMemberCredit.isUnlimited) {
        differenceText =
            stringResource(id = R.string.creditsDialog_unlimitedCreditsBadge)
    } else if (diff > 0) {
        // Example: existing 10 and diff +5 give "15" and "+5 credits" in green SemiBold, with an
        // up arrow aligned to the top of the number.
        balance = (existingBalance + absoluteBalanceDifference).toString()
        differenceText = "+$absoluteBalanceDifference $creditsText"
        differenceTextColor = colorResource(R.color.green1)
        fontWeight = FontWeight.SemiBold
        balanceDifferenceContainerAlignment = Alignment.Top
        differenceArrowIconId = R.drawable.icon_arrow_up
    } else if (diff < 0) {
        // Subtracting the absolute value equals adding the negative diff. For example, existing 10
        // and diff -3 give "7" and "-3 credits" in red, with a down arrow aligned to the bottom.
        balance = (existingBalance - absoluteBalanceDifference).toString()
        differenceText = "-$absoluteBalanceDifference $creditsText"
        differenceTextColor = colorResource(R.color.palette_red3)
        fontWeight = FontWeight.SemiBold
        balanceDifferenceContainerAlignment = Alignment.Bottom
        differenceArrowIconId = R.drawable.icon_arrow_down
    }

    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The decrease button is only composed when picker buttons are enabled, mirroring the
            // increase button on the other side.
            if (state.showPickerButtons) {
                PickerButton(
                    icon = R.drawable.icon_decrease,
                    color = buttonColor,
                    modifier = Modifier
                        .padding(top = 2.dp, end = 8.dp)
                        .align(Alignment.CenterVertically),
                    onClick = { viewModel.onDecrease() },
                )
            }
            // Top alignment lets the arrow's own alignment, set above, place it near the top of
            // the number for increases or near the bottom for decreases.
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Leading 16 dp spacer matching the 16 dp arrow or trailing spacer, so the number
                // stays horizontally centred.
                Spacer(Modifier.size(16.dp))
                // Unlimited credits show a 52 dp gym icon instead of a numeric balance.
                if (state.clubMemberCredit.isUnlimited) {
                    Icon(
                        painter = painterResource(R.drawable.icon_gym), contentDescription = "",
                        modifier = Modifier
                            .size(52.dp)
                            .align(Alignment.CenterVertically)
                            .padding(bottom = dimensionResource(id = 2131165503)),
                        tint = iconTint
                    )
                } else {
                    Text(
                        text = balance,
                        modifier = Modifier
                            .wrapContentWidth(),
                        color = colorResource(id = R.color.gray1),
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        style = VirtuagymTypography.displaySmall.copy(
                            fontSize = 48.sp,
                            fontWeight = FontWeight.Bold,
                            platformStyle = PlatformTextStyle(includeFontPadding = false)
                        )
                    )
                }
                // An arrow exists only when one of the difference branches set an icon id.
                if (differenceArrowIconId != 0) {
                    Icon(
                        painter = painterResource(differenceArrowIconId),
                        contentDescription = "",
                        modifier = Modifier
                            .padding(top = 20.dp, bottom = 12.dp)
                            .size(16.dp)
                            .align(balanceDifferenceContainerAlignment),
                        tint = differenceTextColor,
                    )
                } else {
                    // Same-width placeholder for the missing arrow. This branch also hides the
                    // software keyboard whenever it composes, which happens when there is no
                    // pending difference or the credit is unlimited.
                    Spacer(modifier = Modifier.size(16.dp))
                    keyboardController?.hide()
                }
            }

            if (state.showPickerButtons) {
                PickerButton(
                    icon = R.drawable.icon_increase,
                    color = buttonColor,
                    modifier = Modifier
                        .padding(start = 8.dp, top = 2.dp)
                        .align(Alignment.CenterVertically),
                    onClick = { viewModel.onIncrease() },
                )
            }
        }
        // Pulled up 4 dp so the difference label sits close under the large number.
        Text(
            text = differenceText,
            modifier = Modifier
                .wrapContentSize()
                .offset(y = (-4).dp),
            color = differenceTextColor,
            fontWeight = fontWeight,
            textAlign = TextAlign.Center,
            style = VirtuagymTypography.bodySmall
        )

        // The link is shown only when all three conditions hold. For example, balance 5 and diff 0
        // show it, but diff 1, balance 0 or an unlimited credit hide it.
        var hasBalanceAvailable = existingBalance > 0
        hasBalanceAvailable = hasBalanceAvailable && !state.clubMemberCredit.isUnlimited
        hasBalanceAvailable = hasBalanceAvailable && diff == 0
        AnimatedVisibility(
            visible = hasBalanceAvailable,
            enter = fadeIn(
                animationSpec = tween(delayMillis = 50),
            ) + expandVertically(),
            exit = fadeOut() + shrinkVertically(shrinkTowards = Alignment.Top, clip = false)
        ) {
            // Tapping this text pops the navigation back stack instead of calling the view model.
            Text(
                text = stringResource(R.string.addContract_booking_payment_punch_using_credits_description),
                modifier = Modifier
                    .clickableWithClickGuard(onClick = { navController.navigateUp() })
                    .wrapContentSize()
                    .padding(vertical = dimensionResource(id = R.dimen.margin_small_0dp)),
                color = buttonColor,
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
            )
        }

        // Remembered without a key, so it takes state.note only on first composition. After that,
        // this local value feeds the field and is pushed to the view model on every edit.
        val notesText = remember { mutableStateOf(TextFieldValue(state.note)) }

        // The note field appears for any pending change, positive or negative.
        AnimatedVisibilityField(visible = diff != 0) {
            RoundedBackgroundEditText(
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.margin_normal),
                    top = dimensionResource(id = R.dimen.margin_normal),
                    end = dimensionResource(id = R.dimen.margin_normal),
                ),
                inputValue = notesText,
                placeholder = stringResource(R.string.credit_balance_edit_notes_hint),
                keyboardType = KeyboardType.Text,
                imeAction = ImeAction.Done,
                onValueChange = { value ->
                    notesText.value = value
                    viewModel.onNoteChanged(value.text)
                }
            )
        }

        // The expiration picker is offered only when credits are being added.
        AnimatedVisibilityField(visible = diff > 0) {
            // A null expiration date falls back to the "no expiration" text; otherwise the date is
            // formatted with DateFormatter's _1_JANUARY format.
            val expirationDateText = state.expirationDate?.let {
                stringResource(
                    R.string.credits_dialog_expiration_date,
                    dateFormatter.format(it, DateFormatter.DateFormat._1_JANUARY, true)
                )
            } ?: stringResource(R.string.credits_dialog_no_expiration_date)

            // The click passes this composition's coroutine scope to the view model.
            Dropdown(
                modifier = Modifier.padding(
                    start = dimensionResource(id = R.dimen.margin_normal),
                    end = dimensionResource(id = R.dimen.margin_normal),
                    top = dimensionResource(id = R.dimen.margin_small_0dp),
                ),
                text = expirationDateText,
                onClick = {
                    viewModel.onExpirationClick(scope)
                },
            )
        }
    }
}

/**
 * The host context must be a CreditDetailActivity, which is also a FragmentActivity; both casts
 * below throw otherwise. state.clubMemberCredit must also be non-null for the top bar title.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CreditDetailScreen(
    viewModel: CreditDetailViewModel,
    dateFormatter: DateFormatter,
    iconTint: Color,
    buttonColor: Color,
    navController: NavController,
) {
    val state = viewModel.collectState()
    // The cast is needed so dialogs, the back action and shouldClose can call finish() on the
    // activity.
    val context = LocalContext.current as CreditDetailActivity

    // The page count lambda reads state.pageCount each time the pager asks for it.
    val pagerState = rememberPagerState { state.pageCount }
    val scope = rememberCoroutineScope()

    // Shared by the top bar, which elevates once scrolled past 0, and by the body content it is
    // passed to.
    val columnScrollState = rememberScrollState()

    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    // Reduced to a boolean so the effect below restarts only when the keyboard opens or closes.
    val keyboardOpen = keyboardAsState().value == Keyboard.Opened

    // The fragment manager and lifecycle are needed only by the month calendar bottom sheet.
    val fragmentManager = (LocalContext.current as FragmentActivity).supportFragmentManager
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // With partial expansion skipped, the sheet opens straight to its expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // Emits the current page once and then on every change; collectLatest forwards each value to
    // the view model. The effect restarts only if the pager state instance changes.
    LaunchedEffect(key1 = pagerState) {
        snapshotFlow { pagerState.currentPage }.collectLatest { page ->
            viewModel.onPageSelected(page)
        }
    }

    // When the keyboard closes, focus is cleared so the text field does not stay focused without a
    // keyboard.
    LaunchedEffect(key1 = keyboardOpen) {
        if (!keyboardOpen) {
            focusManager.clearFocus()
        }
    }

    // Keyed on shouldClose, so the activity is finished once the flag turns true.
    LaunchedEffect(state.shouldClose) {
        if (state.shouldClose) {
            context.finish()
        }
    }

    // At most one dialog is shown at a time; any other dialog state, including none, shows
    // nothing.
    when (state.dialogState) {
        CreditDetailViewModel.DialogType.SAVING -> {
            // Blocking progress dialog shown while saving, with its message given as a raw numeric
            // id.
            CircularLoadingDialog(2131952283, iconTint)
        }
        // Error dialog with only a confirm button; confirming and dismissing go to separate view
        // model callbacks.
        CreditDetailViewModel.DialogType.SAVING_ERROR -> {
            BrandAwareAlertDialog(
                onDismissRequest = { viewModel.onDialogDismissed() },
                content = { Text(text = stringResource(R.string.credits_dialog_saving_error)) },
                hasNegativeButton = false,
                color = buttonColor,
                onConfirm = { viewModel.onSavingErrorConfirmed() },
            )
        }
        // The retry action is delegated to the view model, which decides what to repeat.
        CreditDetailViewModel.DialogType.NO_NETWORK -> {
            NetworkRequiredDialog(
                onDismissRequest = { viewModel.onDialogDismissed() },
                onRetryClick = { viewModel.onRetry() },
                accentColor = buttonColor,
            )
        }
        // Dismissing through onDismiss finishes the activity and discards the pending change.
        // Confirming only closes the dialog, so the user stays on the screen. Button labels are
        // raw numeric ids.
        CreditDetailViewModel.DialogType.EXIT_CONFIRMATION -> {
            BrandAwareAlertDialog(
                title = 2131952625,
                onDismissRequest = { viewModel.onDialogDismissed() },
                content = { Text(text = stringResource(R.string.credits_dialog_discard_changes)) },
                positiveButtonTextResId = 2131954554,
                negativeButtonTextResId = 2131952625,
                color = buttonColor,
                onDismiss = { context.finish() },
                onConfirm = { viewModel.onDialogDismissed() },
            )
        }
        else -> Unit
    }

    // Pending balance changes show a different navigation icon
    val navigationIcon = if (state.balanceDifference != 0) 2131231276 else 2131231227

    // Insets for the status and navigation bars are applied here, so the scaffold content sits
    // between them.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding()
            .navigationBarsPadding(),
        topBar = {
            VgTopAppBar(
                title = state.clubMemberCredit!!.title,
                navigationIconResId = navigationIcon,
                isElevated = columnScrollState.value > 0,
                centerTitle = true,
                actions = {
                    TextButton(onClick = { viewModel.onSaveClicked(scope) }) {
                        // Saving hands the composition scope to the view model, which reports
                        // progress through dialogState.
                        Text(text = stringResource(R.string.save), color = buttonColor)
                    }
                },
                onBackClick = {
                    if (state.balanceDifference != 0) {
                        // With a pending difference, leaving is routed through the view model
                        // instead of closing directly.
                        viewModel.onBack()
                    } else {
                        // With no pending difference, the activity is finished at once.
                        context.finish()
                    }
                },
            )
        }
    ) { scaffoldPadding ->
        DisplayBottomSheet(
            state,
            viewModel,
            scope,
            sheetState,
            keyboardController,
            lifecycle,
            fragmentManager,
        )

        // Width is filled and content is top-centred inside the scaffold padding.
        BoxWithConstraints(
            modifier = Modifier
                .padding(scaffoldPadding)
                .fillMaxWidth(),
            contentAlignment = Alignment.TopCenter,
        ) {
            // The box content object is made the receiver so its Content composable runs with all
            // screen state and callbacks it was given.
            with(CreditDetailScreenBoxContent(columnScrollState, viewModel, state, iconTint, buttonColor, keyboardController, scope, dateFormatter, navController, pagerState)) {
                Content()
            }
        }
    }
}

/**
 * Renders nothing unless state.showBottomSheet is true, and only the VALID_UNTIL_DATE_PICKER type
 * produces a sheet; any other type also renders nothing.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: CreditDetailState,
    model: CreditDetailViewModel,
    scope: CoroutineScope,
    sheetState: SheetState,
    keyboardController: SoftwareKeyboardController?,
    lifecycle: Lifecycle,
    fragmentManager: FragmentManager,
) {
    if (!state.showBottomSheet) {
        return
    }

    if (state.bottomSheetType == CreditDetailViewModel.BottomSheetType.VALID_UNTIL_DATE_PICKER) {
        // The keyboard is hidden on each composition while the date picker is shown.
        keyboardController?.hide()

        // "Now" serves both as the default selection when no expiration is set and as the earliest
        // selectable day, so past dates cannot be chosen.
        val now = Timestamp.now()
        val selectedDate = state.expirationDate ?: now
        val firstSelectableDay = now

        // The picked date goes to the view model together with the sheet state, and dismissing the
        // sheet calls onDismissDatePicker.
        MonthCalendarBottomSheet(
            sheetState = sheetState,
            lifecycle = lifecycle,
            fragmentManager = fragmentManager,
            selectedDate = selectedDate,
            untilDate = null,
            minDate = firstSelectableDay,
            onActionButtonClicked = { selectedDate ->
                model.onDateSelected(scope, selectedDate, sheetState)
            },
            onDismissRequest = model::onDismissDatePicker,
        )
    }
}
