/*
 * Renders the details screen for one club membership from the state that
 * MembershipsDetailsViewModel exposes. On each composition it reads that state, works out whether
 * ending or pausing the membership is allowed, and lays out the overview, officials, billing,
 * auto-renew/cancel and past-membership sections in one vertically scrolling ConstraintLayout.
 * User taps are forwarded to view model methods, and the screen redraws from whatever state comes
 * back. DisplayBottomSheet turns state.bottomSheetState into one modal sheet, which is a
 * date-range picker, an action menu, or one of two information sheets. BillingInfoText builds a
 * sentence whose localized "invoices" word is the only clickable part.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import velrato.android.club_memberships.R
import velrato.android.club_memberships.screen.memberships.MembershipDetailsActivity
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel.ActionMenuOptions
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel.BottomSheetState
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.memberships.model.MembershipStatus
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.formattedStringResource
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.bottomsheet.InformationBottomSheet
import velrato.android.compose.bottomsheet.MonthCalendarBottomSheet
import velrato.android.compose.dialog.ErrorDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.extensions.setSystemBarsColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Top-level screen. It must be hosted by a MembershipDetailsActivity, which is also used as a
 * FragmentActivity. Every flag below is recomputed from the collected state whenever the screen
 * recomposes.
 */
@Composable
fun MembershipsDetailsScreen(
    viewModel: MembershipsDetailsViewModel,
    dateFormatter: DateFormatter
) {
    // The `as` cast throws ClassCastException during composition if the context is any other
    // activity type.
    val activity = LocalContext.current as MembershipDetailsActivity

    // Single source for everything drawn below: the cards, the error dialog, the finish flag and
    // the bottom sheet all read this same state value.
    val state = viewModel.collectState()
    val scrollState = rememberScrollState()
    val scope: CoroutineScope = rememberCoroutineScope()
    val lifecycle = LocalLifecycleOwner.current.lifecycle

    // With skipPartiallyExpanded = true, the sheet moves only between hidden and fully expanded.
    // This one state object is shared by every sheet that DisplayBottomSheet shows.
    val bottomSheetState =
        rememberModalBottomSheetState(skipPartiallyExpanded = true)

    val context = LocalContext.current
    // The fragment manager is needed only by the month calendar sheet. The cast requires the host
    // to be a FragmentActivity, or it throws ClassCastException.
    val fragmentManager = (context as FragmentActivity).supportFragmentManager

    val textColor = colorResource(R.color.black)
    val positiveTextColor = accentColor()
    val keyline1 = keyline1()
    val contentSpacing = contentSpacing()

    // True only when a membership is loaded, it has no scheduled cancellation, and the club allows
    // members to end memberships. Missing club settings make `null == true` false. For example, a
    // loaded membership with membersCanEndMembership = null gives false.
    val canEndMembership = state.membership != null &&
            state.membership?.isCancellationScheduled == false &&
            state.clubSettings?.membersCanEndMembership == true

    // Same checks as canEndMembership, using the pause setting, plus the status must not already
    // be PAUSED. For example, an ACTIVE membership with no scheduled cancellation and
    // membersCanPauseMembership = true gives true; the same membership with status PAUSED gives
    // false.
    val canPauseMembership =
        (state.clubSettings?.membersCanPauseMembership == true
                && state.membership != null && state.membership?.status != MembershipStatus.PAUSED
                && state.membership?.isCancellationScheduled == false)

    // Checked on every composition, so finish() is called whenever the view model sets
    // shouldFinishScreen. This happens during composition, not in a click handler.
    if (state.shouldFinishScreen) activity.finish()

    setSystemBarsColor(
        statusBarColor = R.color.white,
        navigationBarColor = R.color.grey_200,
        isLightIcons = false
    )

    // A null errorText shows no dialog. Both dialog callbacks hand control back to
    // viewModel.clearMessage().
    val errorText = state.errorText
    if (errorText != null) {
        val errorMessage = errorText.run {
            // A blank message, such as "" or "   ", is replaced by the generic error title so the
            // dialog never shows empty text.
            if (this.isBlank()) {
                stringResource(R.string.error_general_title)
            } else this
        }
        ErrorDialog(
            message = errorMessage,
            0.dp,
            messageColor = textColor,
            buttonColor = positiveTextColor,
            { viewModel.clearMessage() }
        ) { viewModel.clearMessage() }
    }

    // Status bar insets are applied here with statusBarsPadding. Only the scaffold's top padding
    // is applied to the content below.
    Scaffold(
        modifier = Modifier
            .statusBarsPadding(),
        topBar = {
            VgTopAppBar(
                actions = {
                    if (canEndMembership || canPauseMembership) {
                        // The overflow icon appears only when at least one of the two actions is
                        // allowed. The ACTIONS_MENU sheet builds its option list from the same two
                        // flags.
                        IconButton(onClick = { viewModel.onActionMenuClicked() }) {
                            Icon(
                                imageVector = Icons.Filled.MoreVert,
                                contentDescription = null,
                                tint = positiveTextColor
                            )
                        }
                    }
                },
                onBackClick = {
                    activity.finish()
                }
            )
        },
        content = { paddings ->
            BoxWithConstraints(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(top = paddings.calculateTopPadding()),
                contentAlignment = Alignment.TopCenter,
            ) {
                // The layout scrolls vertically inside the available height. Its children are
                // chained top to bottom through the references created next, so each section's
                // position depends on the one above it.
                ConstraintLayout(
                    modifier = Modifier
                        .background(colorResource(R.color.white))
                        .fillMaxSize()
                        .verticalScroll(scrollState)
                        .padding(keyline1)
                ) {
                    // The chain runs: overview card, `empty` spacer, officials card, billing card,
                    // auto-renew/cancel section, `emptyBottom` spacer, past-memberships title,
                    // past-memberships list.
                    val (
                        activeMembershipCard, officialsCard,
                        autoRenewCancelMembershipSection, billingCard,
                        progressIndicator, pastMembershipsTitle,
                        empty, emptyBottom
                    ) = createRefs()

                    // The overview card is pinned to the top of the parent and stretched between
                    // its start and end edges.
                    MembershipOverviewCard(
                        modifier = Modifier
                            .constrainAs(activeMembershipCard) {
                                top.linkTo(parent.top)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        state = state,
                        dateFormatter = dateFormatter
                    )

                    // This spacer creates the contentSpacing gap below the overview card, because
                    // the officials card links to the spacer's bottom instead of using a margin.
                    Spacer(
                        modifier = Modifier
                            .height(contentSpacing)
                            .constrainAs(empty) {
                                top.linkTo(activeMembershipCard.bottom)
                            }
                    )

                    MembershipOfficialCard(
                        modifier = Modifier
                            .constrainAs(officialsCard) {
                                top.linkTo(empty.bottom)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        state = state,
                        dateFormatter = dateFormatter,
                        viewModel = viewModel
                    )

                    BillingDetailsCard(
                        state = state,
                        onBillingDetailsClick = {},
                        onManagePaymentMethodsClick = {},
                        onManageAutoPayClick = {},
                        modifier = Modifier.constrainAs(billingCard) {
                            // Unlike the officials card, the spacing above the billing card comes
                            // from a link margin rather than a Spacer.
                            top.linkTo(officialsCard.bottom, margin = contentSpacing)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        },
                        onInvoicesClick = {},
                        onClickAutoPayCta = { viewModel.onAutoRenewMembershipSelected() }
                    )

                    // The same canEndMembership and canPauseMembership values used by the top bar
                    // are passed here, so the section and the overflow menu agree. Its two clicks
                    // go straight to the matching view model selection methods.
                    AutomaticAndCancellation(
                        modifier = Modifier
                            .constrainAs(autoRenewCancelMembershipSection) {
                                top.linkTo(billingCard.bottom, margin = contentSpacing)
                                start.linkTo(parent.start)
                                end.linkTo(parent.end)
                            },
                        state = state,
                        onPauseMembershipClick = {
                            viewModel.onPauseMembershipSelected()
                        },
                        onCancelMembershipClick = {
                            viewModel.onEndMembershipSelected()
                        },
                        canEndMembership = canEndMembership,
                        canPauseMembership = canPauseMembership
                    )

                    // Composed on every pass, but it draws nothing unless
                    // state.isBottomSheetVisible is true.
                    DisplayBottomSheet(
                        state = state,
                        viewModel = viewModel,
                        bottomSheetState = bottomSheetState,
                        scope = scope,
                        lifecycle = lifecycle,
                        fragmentManager = fragmentManager,
                        dateFormatter = dateFormatter,
                        canEndMembership = canEndMembership,
                        canPauseMembership = canPauseMembership
                    )

                    if (state.isLoading) {
                        CircularProgressIndicator(color = positiveTextColor)
                    }

                    // Anchors the past-memberships title at a fixed gap below the
                    // auto-renew/cancel section.
                    Spacer(
                        modifier = Modifier
                            .height(contentSpacing)
                            .constrainAs(emptyBottom) {
                                top.linkTo(autoRenewCancelMembershipSection.bottom)
                            }
                    )

                    // The title and the list are composed only when past memberships exist, so an
                    // empty list leaves no header behind.
                    if (state.previousMemberships.isNotEmpty()) {
                        Text(
                            stringResource(R.string.manage_membership_past_membership_header),
                            modifier = Modifier
                                .background(colorResource(R.color.white))
                                .padding(top = contentSpacing)
                                .fillMaxWidth()
                                .constrainAs(pastMembershipsTitle) {
                                    top.linkTo(emptyBottom.bottom)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                },
                            fontSize = 24.sp,
                            textAlign = TextAlign.Center,
                            color = colorResource(R.color.black)
                        )

                        PreviousMembershipCard(
                            modifier = Modifier
                                .background(colorResource(R.color.white))
                                .padding(vertical = keyline1)
                                .constrainAs(progressIndicator) {
                                    top.linkTo(pastMembershipsTitle.bottom)
                                    start.linkTo(parent.start)
                                    end.linkTo(parent.end)
                                    // Linking the list's bottom to the parent's bottom closes the
                                    // vertical chain at the end of the scrollable content.
                                    bottom.linkTo(parent.bottom)
                                },
                            previousMemberships = state.previousMemberships,
                            dateFormatter = dateFormatter
                        )
                    }
                }
            }
        }
    )
}

/**
 * Shows exactly one modal sheet chosen by state.bottomSheetState, and only while
 * state.isBottomSheetVisible is true. DATE_PICKER requires state.clubSettings to be non-null, and
 * MEMBERSHIP_INFORMATION and MEMBERSHIP_END_CONFIRMATION require state.membership to be non-null;
 * otherwise the `!!` throws NullPointerException. Every sheet uses the screen's shared sheet state
 * and reports dismissal through viewModel.dismissBottomSheet().
 */
@Composable
fun DisplayBottomSheet(
    state: MembershipsDetailsState,
    viewModel: MembershipsDetailsViewModel,
    bottomSheetState: SheetState,
    scope: CoroutineScope,
    lifecycle: Lifecycle,
    fragmentManager: FragmentManager,
    dateFormatter: DateFormatter,
    canEndMembership: Boolean,
    canPauseMembership: Boolean
) {
    val keyline1 = keyline1()
    val contentSpacing = contentSpacing()
    if (state.isBottomSheetVisible) {
        when (state.bottomSheetState) {
            // A visible sheet with state NONE renders nothing.
            BottomSheetState.NONE -> {
                //noop
            }

            BottomSheetState.DATE_PICKER -> {
                val clubSettingsItem = state.clubSettings!!
                val min = clubSettingsItem.membershipPauseMinDays

                // Any maximum of zero or less is treated as having no upper limit and is passed on
                // as null. For example, membershipPauseMaxDays = 30 gives max = 30, while 0 gives
                // null.
                val max = if (clubSettingsItem.membershipPauseMaxDays > 0) {
                    clubSettingsItem.membershipPauseMaxDays
                } else {
                    null
                }

                // Both the earliest allowed date and the preselected start date are today.
                val today = Timestamp.today()
                val initialStartDate = Timestamp.today()

                // The limitation label is built only when a maximum exists. For example, min = 7
                // and max = 30 fill min_days with "7" and max_days with "30". With no maximum
                // there is no label, even though minDays is still passed to the calendar.
                val message = if (max != null) {
                    formattedStringResource(
                        id = R.string.membership_pause_limitation_info,
                        mapOf(
                            "min_days" to min.toString(),
                            "max_days" to max.toString()
                        )
                    )
                } else null

                // The calendar runs in range mode with the pause day limits. A chosen start and
                // end date are handed to a PauseMembershipAction, which is invoked inside a
                // coroutine launched from the screen's scope.
                MonthCalendarBottomSheet(
                    sheetState = bottomSheetState,
                    lifecycle = lifecycle,
                    fragmentManager = fragmentManager,
                    minDate = today,
                    selectedDate = initialStartDate,
                    untilDate = null,
                    isRangeMode = true,
                    titleRes = R.string.mobile_timeline_home_start_date_title,
                    label = message,
                    maxSpan = null,
                    minDays = min,
                    maxDays = max,
                    selectedColor = R.color.accent_primary,
                    onActionButtonClicked = {},
                    onRangeSelected = { startDate, endDate ->
                        scope.launch {
                            PauseMembershipAction(bottomSheetState, viewModel, dateFormatter, startDate, endDate)()
                        }
                    },
                    onDismissRequest = {
                        viewModel.dismissBottomSheet()
                    },
                )
            }

            // Options are added in a fixed order: pause first, then end. With both flags true the
            // menu has two entries; with neither, it is empty.
            BottomSheetState.ACTIONS_MENU -> {
                val actionMenuOptions = ArrayList<ActionMenuOptions>().apply {
                    if (canPauseMembership)
                        this.add(ActionMenuOptions.PAUSE_MEMBERSHIP)
                    if (canEndMembership)
                        this.add(ActionMenuOptions.END_MEMBERSHIP)
                }
                ActionMenuBottomSheet(
                    bottomSheetState = bottomSheetState,
                    list = actionMenuOptions,
                    onDismissRequest = viewModel::dismissBottomSheet,
                    onActionSelected = viewModel::onActionMenuOptionSelected
                )
            }

            // The contract end date is formatted once and used as renewal_date or end_date
            // depending on the branch below.
            BottomSheetState.MEMBERSHIP_INFORMATION -> {
                val membership = state.membership!!
                val renewalDate =
                    dateFormatter.format(
                        membership.contractEndDate,
                        DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                        true
                    )
                // The defaults apply to a membership with no scheduled cancellation: an
                // "uncancelation" heading and a message containing the renewal date.
                var title = stringResource(R.string.membership_uncancelation_heading)
                var message = formattedStringResource(
                    id = R.string.membership_uncancelation_message,
                    mapOf("renewal_date" to renewalDate)
                )

                // When a cancellation is scheduled, both texts are replaced by the
                // resume-membership heading and info, with the same formatted date filling
                // end_date.
                if (membership.isCancellationScheduled) {
                    title = stringResource(R.string.manage_membership_resume_membership)
                    message =
                        formattedStringResource(
                            R.string.manage_membership_resume_membership_info,
                            mapOf("end_date" to renewalDate)
                        )
                }
                // The formatted message is passed as the sheet's title argument, while the heading
                // string is drawn through the header slot.
                InformationBottomSheet(
                    sheetState = bottomSheetState,
                    title = message,
                    onDismissRequest = {
                        viewModel.dismissBottomSheet()
                    },
                    header = {
                        Text(
                            text = title,
                            modifier = Modifier
                                .semanticsLabel("bottom_sheet_title_text")
                                .padding(dimensionResource(id = R.dimen.keyline_0_5)),
                            color = colorResource(R.color.black),
                            textAlign = TextAlign.Center,
                            style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        )
                    }
                )
            }

            // Asks the member to confirm ending the membership. The message shows the formatted
            // contract end date in end_date.
            BottomSheetState.MEMBERSHIP_END_CONFIRMATION -> {
                val membership = state.membership!!
                val renewalDate = dateFormatter.format(
                    membership.contractEndDate,
                    DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                    true
                )
                val title = stringResource(R.string.manage_membership_cancel_membership)
                val message = formattedStringResource(
                    id = R.string.membership_cancelation_message,
                    mapOf("end_date" to renewalDate)
                )

                InformationBottomSheet(
                    sheetState = bottomSheetState,
                    title = message,
                    onDismissRequest = {
                        viewModel.dismissBottomSheet()
                    },
                    header = {
                        Text(
                            text = title,
                            modifier = Modifier
                                .semanticsLabel("bottom_sheet_title_text")
                                .padding(dimensionResource(id = R.dimen.keyline_0_5)),
                            color = colorResource(R.color.black),
                            textAlign = TextAlign.Center,
                            style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        )
                    },
                    footer = {
                        Row(
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // Starts hiding the sheet in a coroutine and then immediately tells
                            // the view model to dismiss it. Because launch returns at once,
                            // dismissBottomSheet runs before the hide finishes.
                            TextButton(
                                onClick = {
                                    scope.launch { bottomSheetState.hide() }
                                    viewModel.dismissBottomSheet()
                                },
                                shape = RoundedCornerShape(50),
                                modifier = Modifier
                                    .padding(vertical = keyline1)
                                    .semanticsLabel("cancel_button"),
                                colors = ButtonDefaults.buttonColors(accentColor())
                            ) {
                                Text(
                                    stringResource(R.string.membership_cancellation_cancel),
                                )
                            }

                            // Confirmation builds an EndMembershipAction from the sheet state and
                            // the view model and invokes it inside a coroutine launched from the
                            // screen's scope.
                            TextButton(
                                onClick = {
                                    scope.launch { EndMembershipAction(bottomSheetState, viewModel)() }
                                },
                                shape = RoundedCornerShape(50),
                                modifier = Modifier
                                    .padding(vertical = keyline1)
                                    .padding(start = contentSpacing)
                                    .semanticsLabel("confirm_button"),
                                colors = ButtonDefaults.buttonColors(colorResource(R.color.error))
                            ) {
                                Text(
                                    stringResource(R.string.membership_cancellation_confirm_cancellation),
                                )
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Wraps the action list in the default modal sheet. Option taps go straight to onActionSelected,
 * and dismissal goes to onDismissRequest.
 */
@Composable
fun ActionMenuBottomSheet(
    bottomSheetState: SheetState,
    list: ArrayList<ActionMenuOptions>,
    onDismissRequest: () -> Unit,
    onActionSelected: (ActionMenuOptions) -> Unit
) {
    // This composable has its own coroutine scope for the back-press hide, separate from the
    // screen's scope.
    val scope = rememberCoroutineScope()
    val accent = accentColor()
    // The handler is enabled only while the sheet is visible, so at other times back presses go to
    // the next handler, such as the activity. A back press only starts hiding the sheet here; it
    // does not call onDismissRequest itself.
    BackHandler(bottomSheetState.isVisible) {
        scope.launch { bottomSheetState.hide() }
    }
    DefaultModalBottomSheet(
        sheetState = bottomSheetState,
        onDismissRequest = { onDismissRequest() },
        content = {
            ActionMenuOptionsContent(
                options = list,
                onOptionClick = onActionSelected,
                defaultIconColor = accent
            )
        }
    )
}

/**
 * Builds a centered sentence around the localized word for invoices. Only that word is coloured,
 * emphasized and tappable, and tapping it calls onInvoicesClick.
 */
@Composable
fun BillingInfoText(
    onInvoicesClick: () -> Unit,
    color: Color,
) {
    val invoice = stringResource(R.string.invoices)
    val text = formattedStringResource(
        R.string.membership_details_active_no_billing_method,
        mapOf("invoices" to invoice)
    )

    // indexOf finds the first occurrence, or returns -1 if the translated sentence does not
    // contain the word. For example, with text "See your Invoices page" and invoice "Invoices",
    // the start is 9 and the end is 17.
    val startIndexOfLink = text.indexOf(invoice)
    val endIndexOfLink = startIndexOfLink + invoice.length
    val annotatedText = buildAnnotatedString {
        append(text)

        // The whole text first gets the grey base colour. The link style added afterwards
        // overrides that colour on the link range only.
        addStyle(
            style = SpanStyle(
                color = colorResource(R.color.grey_700),
            ),
            start = 0,
            end = text.length
        )

        // Highlight the invoices link and tag it so clicks on it can be detected
        if (startIndexOfLink >= 0) {
            // Applied only when the word was found, so a -1 index never produces an invalid range.
            addStyle(
                style = SpanStyle(
                    color = color,
                    fontWeight = FontWeight.SemiBold,
                ),
                start = startIndexOfLink,
                end = endIndexOfLink
            )
            // The tag is the invoice string itself, and the click handler below looks up the same
            // tag.
            addStringAnnotation(
                tag = invoice,
                annotation = invoice,
                start = startIndexOfLink,
                end = endIndexOfLink
            )
        }
    }
    // A tap reports a character offset. Annotations covering that offset are looked up, so only
    // taps inside the tagged range call onInvoicesClick, and taps elsewhere in the sentence are
    // ignored.
    ClickableText(
        text = annotatedText,
        modifier = Modifier.fillMaxWidth(),
        style = MaterialTheme.typography.bodyMedium.copy(textAlign = TextAlign.Center),
        onClick = { offset ->
            annotatedText.getStringAnnotations(tag = invoice, start = offset, end = offset)
                .firstOrNull()?.let { onInvoicesClick() }
        }
    )
}
