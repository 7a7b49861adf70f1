/*
 * Builds the group detail screen in Compose, and the view model's state drives each recomposition.
 * GroupDetailScreen shows at most one dialog, picked by the dialog type. Below that it shows
 * either a full-screen loader or a collapsing-toolbar scaffold. The scaffold holds the toolbar, a
 * join button or post button, the options bottom sheet, a please-wait dialog and the scrolling
 * content. The content lists the description, the overlapping participant avatars and the stream
 * items. User actions go back to the view model as calls. GroupDetailsContent asks for more stream
 * items each time the list stops being able to scroll forward.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FabPosition
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.key
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.bottomsheet.BottomSheetOptions
import velrato.android.compose.bottomsheet.OptionsBottomSheetContent
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.collapsingscaffold.ToolbarWithFabScaffold
import velrato.android.compose.collapsingscaffold.rememberCollapsingToolbarScaffoldState
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.CircularLoadingDialog
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.onLifecycleEvent
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.setStatusBarColor
import velrato.android.compose.interactivecards.ConfirmationMessage
import velrato.android.compose.loader.BrandAwareLoader
import velrato.android.compose.text.ResponsiveText
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.LinkSupportedTextView
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailNotVerifiedDialog
import velrato.android.virtuagym.presentation.widget.dialog.social.EmailVerificationDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.min

/**
 * Entry composable for the screen. The dialog `when` and the content `when` are independent, so a
 * dialog can be composed together with either the loader or the scaffold.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun GroupDetailScreen(
    viewModel: GroupDetailViewModel,
    imageLoader: ImageLoader,
    activity: GroupDetailActivity,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
) {
    val listState: LazyListState = rememberLazyListState()
    val state: GroupDetailState = viewModel.collectState()
    // Scope is bound to this composition and passed into several view model calls. Anything
    // launched on it is cancelled once GroupDetailScreen leaves composition.
    val scope = rememberCoroutineScope()
    // DisplayBottomSheet turns a tapped index back into an entry of this list, so the list order
    // decides what each index means. With the single LEAVE entry, index 0 is LEAVE.
    val options = listOf(
        GroupDetailState.GroupDetailBottomSheetOptions.LEAVE
    )
    val collapsingToolbarScaffoldState: CollapsingToolbarScaffoldState = rememberCollapsingToolbarScaffoldState()
    val backgroundColor = Color.White
    val accentColor = accentColor()
    val primaryColor = primaryColor()
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-expanded stop.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )

    // White status bar with dark icons, matching the white scaffold background set below.
    setStatusBarColor(
        color = R.color.white,
        isLightStatusBar = true
    )

    // Runs on every ON_RESUME: when the screen is first shown and each time the user comes back to
    // it. The view model gets the screen scope each time.
    onLifecycleEvent(
        event = Lifecycle.Event.ON_RESUME,
        action = {
            viewModel.onResume(scope)
        }
    )

    // The dialog is chosen only by dialogType. Any value not listed here, including none, shows no
    // dialog.
    when (state.dialogType) {
        // Dismissing this dialog clears the dialog state and then finishes the activity, so the
        // user leaves the screen. Confirming hands the activity to onRetry instead.
        GroupDetailState.DialogType.NO_INTERNET ->
            BrandAwareAlertDialog(
                title = R.string.error_fetching_group_data,
                onDismissRequest = {
                    viewModel.onDismiss()
                    activity.finish()
                },
                content = { Text(text = stringResource(R.string.error_no_network_connection)) },
                hasNegativeButton = true,
                onConfirm = {
                    viewModel.onRetry(activity)
                }
            )

        // The resend action uses the screen scope. The message text comes from state, so the view
        // model controls what the user reads.
        GroupDetailState.DialogType.EMAIL_NOT_VERIFIED ->
            EmailNotVerifiedDialog(
                primaryColor = accentColor,
                onDismiss = { viewModel.onDismiss() },
                onResend = { viewModel.onResendVerification(scope) },
                message = state.emailVerificationMessage
            )

        // The failure dialog uses a fixed string. The sent dialog below shows the message held in
        // state, and both only clear the dialog when dismissed.
        GroupDetailState.DialogType.EMAIL_VERIFICATION_FAILED ->
            EmailVerificationDialog(
                { viewModel.onDismiss() },
                stringResource(R.string.social_verify_email_failed), accentColor
            )

        GroupDetailState.DialogType.EMAIL_VERIFICATION_SENT ->
            EmailVerificationDialog({ viewModel.onDismiss() }, state.emailVerificationMessage, accentColor)

        else -> Unit
    }

    when {
        // The loader replaces everything while the group request is Loading or while isLoading is
        // set. Any other result falls through to the scaffold, including an error. With a null
        // group, the content and the action button then render nothing.
        state.groupApiResult is ApiResult.Loading || state.isLoading -> {
            BrandAwareLoader(
                modifier = Modifier.fillMaxSize(),
                color = accentColor
            )
        }

        else -> {
            // A null group counts as not a member. Members get the FAB at the end; non-members get
            // the full-width join button centred.
            val isGroupMember = state.group?.isMember() == true
            ToolbarWithFabScaffold(
                modifier = Modifier
                    .background(backgroundColor)
                    .fillMaxSize(),
                state = collapsingToolbarScaffoldState,
                fabPosition = if (isGroupMember) FabPosition.End else FabPosition.Center,
                topBar = {
                    GroupDetailCollapsibleToolbar(
                        imageLoader,
                        collapsingToolbarScaffoldState,
                        viewModel,
                        activity,
                        Modifier.toolbarItem()
                    )
                },
                content = {
                    JoinGroupActionButton(viewModel, primaryColor)
                },
                body = {
                    DisplayBottomSheet(bottomSheetState, state, options, scope, viewModel)

                    if (state.actionApiResult is ApiResult.Loading) {
                        // While an action request is Loading, this blocking dialog shows.
                        // JoinGroupActionButton hides itself at the same time, so the action
                        // cannot be tapped twice.
                        CircularLoadingDialog(R.string.please_wait, accentColor)
                    }

                    Box(
                        modifier = Modifier,
                        contentAlignment = Alignment.TopStart
                    ) {
                        // listState is remembered at screen level, not inside GroupDetailsContent.
                        // The scroll position therefore survives the scaffold being swapped out
                        // for the loader and back.
                        GroupDetailsContent(
                            viewModel,
                            accentColor,
                            listState,
                            imageLoader,
                            primaryColor,
                            deeplinkHandler = deeplinkHandler,
                            durationFormatter = durationFormatter,
                            userDetails = viewModel.userDetails,
                            dateFormatter = dateFormatter,
                            pollApiRepository = pollApiRepository
                        )

                        // The banner is composed after the content inside the same Box, so it
                        // draws on top of the list. It is pinned to the bottom above the
                        // navigation bar. Its undo action calls onConfirm.
                        state.confirmationMessage?.let { confirmationMessage ->
                            Box(
                                modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .navigationBarsPadding()
                                    .padding(bottom = dimensionResource(R.dimen.confirmation_message_bottom_padding))
                                    .align(Alignment.BottomCenter)
                            ) {
                                ConfirmationMessage(
                                    message = confirmationMessage,
                                    onUndoActionClicked = { viewModel.onConfirm() }
                                )
                            }
                        }
                    }
                }
            )
        }
    }
}

/**
 * Shows the options sheet only when the visible flag is set and the sheet type is GROUP_OPTIONS.
 * Any other sheet type renders nothing here.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun DisplayBottomSheet(
    bottomSheetState: SheetState,
    state: GroupDetailState,
    options: List<GroupDetailState.GroupDetailBottomSheetOptions>,
    scope: CoroutineScope,
    viewModel: GroupDetailViewModel
) {
    if (state.isBottomSheetVisible &&
        state.bottomSheetType == GroupDetailState.BottomSheetType.GROUP_OPTIONS
    ) {

        OptionsBottomSheetContent(
            bottomSheetState,
            scope,
            options,
            onDismissClicked = {
                viewModel.onDismiss()
            },
            onMenuClicked = { index ->
                viewModel.onBottomSheetOptionClicked(options[index], scope, bottomSheetState)
            }
        )
    }
}

/**
 * Collects state itself instead of taking it as a parameter. Nothing is drawn, and the paging
 * effect below is never started, until the group is non-null.
 */
@Composable
fun GroupDetailsContent(
    viewModel: GroupDetailViewModel,
    accentColor: Color,
    lazyListState: LazyListState,
    imageLoader: ImageLoader,
    primaryColor: Color,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    userDetails: UserDetails,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
) {
    val viewState = viewModel.collectState()
    val group = viewState.group ?: return
    val scope = rememberCoroutineScope()
    val mutex = Mutex()

    LazyColumn(
        state = lazyListState
    ) {
        // Fixed layout order: the description is item 0, the participants are item 1, and then one
        // item per stream entry.
        item {
            GroupDescriptionText(
                group.description, group.isMember(),
                deeplinkHandler, accentColor
            )
        }

        // The card row's click opens the participants view through the view model.
        // ParticipantsList renders nothing when the participants list is empty.
        item {
            ParticipantsList(
                participants = group.participants,
                participantsCount = group.participantsCount,
                imageLoader = imageLoader,
                onParticipantsClick = { viewModel.onParticipantsCardClicked() }
            )
        }

        // Each stream item gets the scope remembered in this composable, so work it launches is
        // tied to this content's composition.
        items(viewState.streamItems) { streamItem ->
            GroupStreamItem(
                streamItem = streamItem,
                viewModel = viewModel,
                imageLoader = imageLoader,
                accentColor = accentColor,
                primaryColor = primaryColor,
                deeplinkHandler = deeplinkHandler,
                durationFormatter = durationFormatter,
                userDetails = userDetails,
                dateFormatter = dateFormatter,
                pollApiRepository = pollApiRepository,
                scope = scope
            )
        }
    }

    // Loads the next page once the end of the list is reached.
    LaunchedEffect(lazyListState) {
        // snapshotFlow emits the current value first and after that only changes. A load therefore
        // starts each time canScrollForward turns false: at the bottom after scrolling, or right
        // away if all items fit on screen. If a load adds nothing, the value stays false and no
        // further load fires until it flips again.
        snapshotFlow { lazyListState.canScrollForward }
            .collect { canScrollForward ->
                if (!canScrollForward) {
                    // Launching in a separate coroutine keeps the collector free to receive new
                    // values while a load runs.
                    scope.launch {
                        // The lock makes the loads started from this collector run one after
                        // another rather than overlapping.
                        mutex.withLock {
                            viewModel.loadMoreStreamItems()
                        }
                    }
                }
            }
    }
}


/**
 * Three outcomes. It draws nothing when there is no group or an action is loading. Non-members get
 * a full-width button. Members get an edit FAB only if canPost is true, and otherwise nothing.
 */
@Composable
internal fun JoinGroupActionButton(
    viewModel: GroupDetailViewModel,
    primaryColor: Color
) {
    val scope = rememberCoroutineScope()
    val fragmentState = viewModel.collectState()

    val group = fragmentState.group ?: return

    if (fragmentState.actionApiResult is ApiResult.Loading) {
        return
    }

    if (!group.isMember()) {
        // The label is picked in priority order. If both isRequested and isInvited are true, the
        // requested label wins. Whatever the label, a click always calls onJoin with the group.
        val stringId =
            when {
                group.isRequested -> R.string.action_local_requested
                group.isInvited -> R.string.action_local_accept_invite
                else -> R.string.action_local_join
            }
        RoundedActionButton(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.spacing_XL),
                    vertical = dimensionResource(R.dimen.spacing_M)
                )
                .navigationBarsPadding(),
            enabled = true,
            textResId = stringId,
            backgroundColor = primaryColor,
            onClick = {
                viewModel.onJoin(scope, group)
            }
        )
    } else {
        if (group.canPost) {
            // The FAB opens post creation for this group. Its icon has no content description.
            FloatingActionButton(
                onClick = { viewModel.onCreatePostClicked(group) },
                modifier =
                Modifier
                    .padding(vertical = dimensionResource(R.dimen.spacing_extra_small))
                    .navigationBarsPadding(),
                shape = CircleShape,
                containerColor = primaryColor
            ) {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = null,
                    tint = Color.White
                )
            }
        }
    }
}

/**
 * A null description renders nothing. Members see the whole text with links, cut with an ellipsis
 * on overflow. Non-members get ExpandableText. Both use the same padding, style and deeplink
 * handler.
 */
@Composable
internal fun GroupDescriptionText(
    groupDescription: String?,
    isMember: Boolean,
    deeplinkHandler: DeeplinkHandler,
    accentColor: Color
) {
    groupDescription?.let { text ->
        if (isMember) {
            LinkSupportedTextView(
                text = text,
                modifier = Modifier.padding(
                    horizontal = dimensionResource(R.dimen.spacing_M),
                    vertical = dimensionResource(R.dimen.spacing_extra_small)
                ),
                primaryColor = accentColor,
                textColor = colorResource(R.color.edubi_black),
                overflow = TextOverflow.Ellipsis,
                style = virtuagymTypography.bodyMedium,
                deeplinkHandler = deeplinkHandler
            )
        } else {
            ExpandableText(
                modifier = Modifier
                    .padding(horizontal = dimensionResource(R.dimen.spacing_M))
                    .padding(vertical = dimensionResource(R.dimen.spacing_extra_small)),
                text = text,
                style = virtuagymTypography.bodyMedium,
                textColor = colorResource(R.color.edubi_black),
                primaryColor = accentColor,
                deeplinkHandler = deeplinkHandler
            )
        }
    }
}

/**
 * Draws one 40dp circular avatar slot. It shows either the user's photo or a grey counter for
 * participants not shown.
 */
@Composable
private fun ParticipantCard(modifier: Modifier,
                            showPlaceHolder: Boolean,
                            photoUrl: String?,
                            loader: ImageLoader,
                            remainingParticipants: Int) {
    Box(
        modifier = modifier
            .size(40.dp)
            .clip(CircleShape),
        contentAlignment = Alignment.TopStart
    ) {
        when {
            // With no placeholder and a null photoUrl, nothing is drawn inside the clip, leaving
            // an empty circle slot.
            !showPlaceHolder ->
                photoUrl?.let { url ->
                    Image(
                        painter = rememberAsyncImagePainter(
                            loader.getImageUrl(
                                url, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64
                            ),
                            error = painterResource(R.drawable.img_avatar_placeholder)
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .fillMaxSize()
                            .border(2.dp, Color.White, CircleShape),
                        contentScale = ContentScale.FillBounds,
                    )
                }

            else -> {
                // Counts above 999 are shown in thousands, rounded down by integer division. For
                // example, 1500 gives "+1K", 12345 gives "+12K" and 999 stays "+999".
                val formattedString = if (remainingParticipants > 999) {
                    "+${remainingParticipants / 1000}K"
                } else {
                    "+$remainingParticipants"
                }
                Box(
                    Modifier
                        .fillMaxSize()
                        .background(colorResource(R.color.primary_light_grey))
                        .border(2.dp, Color.White, CircleShape)
                ) {
                    ResponsiveText(
                        modifier = Modifier.align(Alignment.Center),
                        text = formattedString,
                        style = virtuagymTypography.bodySmall.copy(
                            fontWeight = FontWeight.SemiBold
                        ),
                        color = colorResource(R.color.neutral_medium_dark_grey),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }
}

@Composable
internal fun ParticipantsList(participants: List<UserCompact>,
                              participantsCount: Int,
                              imageLoader: ImageLoader,
                              onParticipantsClick: () -> Unit
) {
    // Renders nothing when the participants list is empty, even if participantsCount is above
    // zero.
    if (participants.isNotEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(R.dimen.spacing_M))
                .clickable { onParticipantsClick() },
            contentAlignment = Alignment.TopStart
        ) {
            // At most five avatars overlap, followed by a counter card for the rest
            val participantOffset = dimensionResource(R.dimen.participant_card_offset)
            // The number of avatars is the smaller of the count, five and the loaded list size.
            // For example, count 12 with 10 loaded users gives min(12, 5) = 5, so five avatars.
            // Count 3 with 2 loaded users gives 2.
            val maxVisibleParticipants = min(participantsCount, 5).coerceAtMost(participants.size)

            for (i in 0 until maxVisibleParticipants) {
                // Keying by userId keeps each card's composition, and with it its image painter,
                // attached to the same user when the list changes order.
                key(participants[i].userId) {
                    // Card i is shifted right by i offsets. Later cards are composed after earlier
                    // ones, so each overlaps the card before it.
                    ParticipantCard(
                        modifier = Modifier.offset(x = participantOffset * i),
                        showPlaceHolder = false, photoUrl = participants[i].avatarUrl, loader = imageLoader,
                        remainingParticipants = 0
                    )
                }
            }

            // The counter goes in the sixth slot only when the count is above five, and shows the
            // count minus five. For example, a count of 12 shows "+7".
            if (participantsCount > 5) {
                key("remaining") {
                    ParticipantCard(
                        modifier = Modifier.offset(x = participantOffset * 5),
                        showPlaceHolder = true, photoUrl = null, loader = imageLoader,
                        remainingParticipants = participantsCount - 5
                    )
                }
            }
        }
    }
}
