/*
 * Renders a poll card on a stream item detail screen and turns taps into PollViewModel state
 * changes. PollRow reads one state snapshot from the view model. From it, it derives vote totals,
 * per-option percentages and whether the poll has ended, then lays out the title, limit message,
 * one PollOptionView per option, an optional vote button, timing text and a vote count footer.
 * Option taps go through toggleOption and vote button taps through updateVote; both run in a
 * composition-scoped coroutine and write back via setState, submitVote or clearVote. The dialog
 * and one-shot confirmation messages are driven by flags in that same state.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.domain.api.media.jsonmodel.PollOptionJsonModel
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.extensions.roundToDecimals
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.extensions.clickableWithClickGuard
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PollViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PollViewModel.PollConfirmationViewType

import kotlinx.coroutines.launch

/**
 * Draws the whole poll from viewModel state; bar and accent text colors come from the caller, and
 * triggerConfirmationMessage receives the resolved text of any pending confirmation.
 */
@Composable
fun PollRow(
    viewModel: PollViewModel,
    modifier: Modifier,
    barColor: Color,
    textColor: Color,
    dateFormatter: DateFormatter,
    triggerConfirmationMessage: (String) -> Unit
) {
    // Every value below is derived from this single snapshot, so a state update through the view
    // model recomposes the whole card.
    val state = viewModel.collectState()
    val poll = state.poll

    // The end check uses the clock at composition time, so hasEnded only changes when the card
    // recomposes; a timestampEnd of 0 or below means no end, and the value is read as seconds.
    val now = Timestamp.Factory.now()
    val hasEnded = poll.timestampEnd > 0 && now.isAfter(
        Timestamp.Factory.fromSeconds(poll.timestampEnd)
    )

    // Coroutines launched from this scope are cancelled when PollRow leaves composition.
    val coroutineScope = rememberCoroutineScope()

    // IDs of the currently selected options
    val selectedGuids = state.selectedGuids

    Box(
        modifier = modifier
            .clip(RoundedCornerShape(dimensionResource(R.dimen.card_corner_radius)))
            .background(color = colorResource(R.color.grey_1)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier.padding(
                start = dimensionResource(R.dimen.card_inner_padding),
                top = dimensionResource(R.dimen.card_inner_padding),
                end = dimensionResource(R.dimen.card_inner_padding)
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Poll title
            poll.title?.let {
                Text(
                    text = it,
                    color = colorResource(R.color.grey_5),
                    style = virtuagymTypography.displaySmall.copy(fontWeight = FontWeight.Bold),
                    maxLines = 3
                )
            }

            val message: String = selectionLimitMessage(
                poll = poll
            )

            // Selection limit message
            Text(
                text = message,
                modifier = Modifier.padding(top = labelSpacing()),
                color = colorResource(R.color.grey_3),
                style = virtuagymTypography.bodyMedium
            )
            Column(
                modifier = Modifier.padding(top = dimensionResource(R.dimen.card_corner_radius)),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.card_inner_padding)),
                horizontalAlignment = Alignment.Start
            ) {
                // Get the correct total vote count
                val totalVotes = if (poll.options.sumOf { option -> option.votes } == 0
                    && poll.voted.isNotEmpty()
                ) {
                    // When the option counts sum to zero but the user has voted, the number of
                    // voted entries stands in; e.g. two voted guids with all counts at 0 give a
                    // total of 2.
                    poll.voted.size
                } else {
                    poll.options.sumOf { option -> option.votes }
                }
                poll.options.forEach { option ->
                    val isSelected = selectedGuids.contains(option.guid)

                    // Integer division truncates, so with 1 vote out of 3 on each of three options
                    // every option shows 33 and the shown percentages add up to 99.
                    val percentage = if (totalVotes == 0) {
                        0 // Avoid division by zero
                    } else {
                        (option.votes * 100 / totalVotes)
                    }

                    // Options stay tappable only while the poll has not ended, and percentages
                    // appear only while state.showResults is set.
                    PollOptionView(
                        barColor = barColor,
                        option = option,
                        percentage = percentage,
                        selected = isSelected,
                        enabled = !hasEnded,
                        showPercentage = state.showResults,
                        onClick = {
                            coroutineScope.launch {
                                // toggleOption reads the latest state from viewModel.state itself,
                                // not the selectedGuids captured in this composition.
                                toggleOption(viewModel, it)
                            }
                        }
                    )
                }

                // Vote button, only for multi polls
                if (poll.selectionLimit > 1 && !hasEnded) {
                    // True when the current selection holds the same guids as the stored vote,
                    // ignoring order; with no vote and no selection both sides are empty, so it is
                    // true as well.
                    val pollOptionsAreDifferent = selectedGuids.sorted() == poll.voted.sorted()

                    // Set only when a vote exists and the selection still matches it exactly, in
                    // which case pressing the button clears the vote.
                    val alreadyVoted = poll.voted.isNotEmpty() && pollOptionsAreDifferent

                    // The dimmed case reduces to an empty selection with no stored vote, because
                    // an exact match with an empty voted list means nothing is selected.
                    val btnTextColor = if (pollOptionsAreDifferent && !alreadyVoted) {
                        // Dimmed text if no options are selected
                        colorResource(R.color.grey_3)
                    } else {
                        textColor
                    }

                    // The singular or plural label follows the number of currently selected guids,
                    // not the size of the stored vote.
                    val buttonText = if (alreadyVoted) {
                        if (selectedGuids.size == 1) {
                            R.string.polls_voted
                        } else {
                            R.string.polls_voted_multiple
                        }
                    } else {
                        if (selectedGuids.size == 1) {
                            R.string.polls_vote
                        } else {
                            R.string.polls_vote_multiple
                        }
                    }

                    // Vote button enabled if at least one option has been chosen
                    val enabled = !(pollOptionsAreDifferent && !alreadyVoted) && !state.isLocked

                    // Enabled when the selection differs from the stored vote or exactly matches
                    // an existing vote, unless state.isLocked; e.g. with voted {a, b}, a selection
                    // of {a} gives a vote label that submits, while {a, b} gives a voted label
                    // that clears.
                    RoundedActionButton(
                        textResId = buttonText,
                        modifier = Modifier.fillMaxWidth(),
                        backgroundColor = colorResource(R.color.grey_1),
                        textColor = btnTextColor,
                        enabled = enabled,
                        onClick = {
                            coroutineScope.launch {
                                updateVote(
                                    selected = alreadyVoted,
                                    viewModel = viewModel
                                )
                            }
                        }
                    )
                }
            }
            val endTimestamp = Timestamp.Factory.fromSeconds(poll.timestampEnd)
            val daysDifference = Timestamp.Factory.now().daysBetween(endTimestamp)
            // Timing text appears only for an open poll with an end set and a daysDifference above
            // -7. After the end, it is replaced by the results visibility date when canVote
            // returns false; otherwise nothing is shown.
            val timestampMessage: String? = if (poll.timestampEnd > 0 && daysDifference > -7 && !hasEnded) {
                timeFrameMessage(dateFormatter, poll)
            } else if (hasEnded && !viewModel.canVote()) {
                stringResource(
                    R.string.polls_results_visible_at,
                    dateFormatter.format(Timestamp.Factory.fromSeconds(poll.timestampResultsVisible), null, true)
                )
            } else {
                null
            }
            timestampMessage?.let {
                // Trailing text
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = dimensionResource(R.dimen.common_content_spacing6)),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = timestampMessage,
                        color = colorResource(R.color.grey_3),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = virtuagymTypography.bodySmall
                    )
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        top = contentSpacing(),
                        bottom = keyline1()
                    ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // uniqueUsers drives both the plural form and the shown number, so the footer
                // counts users rather than summing option votes.
                val users = poll.uniqueUsers.toInt()

                val userCountDisplay = if (users >= 1000) {
                    // Counts from 1000 up are shown in thousands; e.g. 1530 becomes 1.53f before
                    // roundToDecimals(1) and then gets a K suffix.
                    val kValue = (users.toFloat() / 1000).roundToDecimals(1)
                    "${kValue}K"
                } else {
                    users.toString()
                }
                // Total votes (without percentage)
                Text(
                    text = pluralStringResource(
                        R.plurals.n_votes,
                        users,
                        userCountDisplay
                    ),
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.grey_3),
                    maxLines = 1,
                    style = virtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
                // The link is offered only to users who may vote, have no stored vote and face an
                // open poll; its label flips with showResults.
                if (viewModel.canVote() && poll.voted.isEmpty() && !hasEnded) {
                    // User can vote, but has not voted, and poll has not ended
                    val votingText = if (state.showResults) {
                        R.string.polls_edit_vote
                    } else {
                        R.string.polls_show_results
                    }
                    Text(
                        text = stringResource(votingText),
                        modifier = Modifier.clickableWithClickGuard {
                            // The tap only informs the view model; the next state decides which
                            // label shows.
                            viewModel.pollActionChanged()
                        },
                        color = textColor,
                        style = virtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center
                    )
                }
            }
        }
    }

    // The dialog stays up while state.showConfirmDialog is set; confirm and dismiss are both
    // routed to the view model, and this composable never clears the flag itself.
    if (state.showConfirmDialog) {
        BrandAwareAlertDialog(
            title = R.string.polls_close,
            onConfirm = {
                viewModel.confirmAction()
            },
            content = {
                val visibilityTimestamp = Timestamp.Factory.fromSeconds(poll.timestampResultsVisible)
                val resultsDateFormat = dateFormatter.format(visibilityTimestamp, null, true)
                val resultsAt = resultsDateFormat + " " + dateFormatter.formatTime(visibilityTimestamp)

                Text(
                    text = stringResource(R.string.polls_button_close_msg, resultsAt),
                    color = colorResource(R.color.grey_5),
                    style = virtuagymTypography.bodyMedium
                )
            },
            hasNegativeButton = true,
            negativeButtonTextResId = R.string.common_cancel,
            color = textColor,
            onDismissRequest = {
                viewModel.dismissAction()
            }
        )
    }

    // This runs during composition: the text is handed to the caller, then the type is set back to
    // NONE through the view model, so the pending message is consumed once raised.
    state.confirmation.messageResId?.let {
        triggerConfirmationMessage(stringResource(it))
        viewModel.setConfirmationViewType(PollConfirmationViewType.NONE)
    }
}

/**
 * Draws one option as a rounded row with a colored bar behind the text. The bar's width and alpha
 * encode either the result percentage or the selection, and taps pass the option back through
 * onClick only when enabled.
 */
@Composable
fun PollOptionView(
    barColor: Color,
    option: PollOptionJsonModel,
    percentage: Int,
    selected: Boolean,
    enabled: Boolean,
    showPercentage: Boolean,
    onClick: (PollOptionJsonModel) -> Unit
) {
    val padding = dimensionResource(R.dimen.card_inner_padding)
    // IntrinsicSize.Min height lets the bar's fillMaxHeight match the height of the text row drawn
    // over it.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Min)
            .clip(RoundedCornerShape(8.dp))
            .background(color = colorResource(R.color.poll_option_background))
            .clickableWithClickGuard(enabled = enabled) {
                onClick(option)
            }
    ) {
        // Selected options get an opaque bar, others a tint at 0.3 alpha.
        val barAlpha = if (selected) 1f else 0.3f
        // Bar width follows the percentage when results are shown, otherwise it marks the selection
        val barFraction = if (showPercentage) {
            // With results shown, e.g. 45 percent fills 0.45 of the width; without them the bar is
            // full for a selected option and empty otherwise.
            percentage.toFloat() / 100
        } else if (!selected) {
            0f
        } else {
            1f
        }
        // The bar is declared before the Row, so the text is drawn on top of it.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(barFraction)
                .clip(RoundedCornerShape(8.dp))
                .background(color = barColor.copy(alpha = barAlpha))
        )
        Row {
            Text(
                text = option.text,
                modifier = Modifier
                    .padding(padding)
                    .weight(1f),
                color = colorResource(R.color.grey_5),
                style = virtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.SemiBold)
            )
            if (showPercentage) {
                Text(
                    text = "$percentage%",
                    modifier = Modifier.padding(top = padding, end = padding),
                    color = colorResource(R.color.grey_5),
                    style = virtuagymTypography.bodyMedium
                )
            }
        }
    }
}

/**
 * Picks the subtitle by precedence: ended first, then an existing vote, then single choice, then
 * choose-all when the limit equals the option count, else the limit as a number; e.g. 5 options
 * with a limit of 3 give the max message with 3.
 */
@Composable
private fun selectionLimitMessage(
    poll: MediaJsonModel
): String {
    // Repeats PollRow's end check with its own clock reading.
    return if (poll.timestampEnd > 0 && Timestamp.Factory.now().isAfter(Timestamp.Factory.fromSeconds(poll.timestampEnd))) {
        // Current time is NOW >= Poll end time
        stringResource(R.string.polls_ended)
    } else if (poll.voted.isNotEmpty()) {
        stringResource(R.string.polls_already_voted)
    } else if (poll.selectionLimit == 1) {
        stringResource(R.string.polls_expire_choose_one)
    } else if (poll.selectionLimit == poll.options.size) {
        stringResource(R.string.polls_expire_choose_all)
    } else {
        stringResource(R.string.polls_expire_choose_max, poll.selectionLimit)
    }
}

/**
 * Builds the ends-on text for an open poll: a relative phrase when the end falls today, otherwise
 * the formatted end date.
 */
@Composable
private fun timeFrameMessage(
    dateFormatter: DateFormatter,
    poll: MediaJsonModel
): String {
    val endTimestamp = Timestamp.Factory.fromSeconds(poll.timestampEnd)
    val endDate = dateFormatter.format(endTimestamp, null, true)
    // Remaining time is computed in seconds from the system clock; e.g. an end 5400 s away passes
    // the 3600 s threshold and gives the ends today text, while 1800 s gives ends soon.
    val endText = if (endTimestamp.isToday()) {
        // More than one hour left today
        if ((poll.timestampEnd - System.currentTimeMillis() / 1000L) > 3600L) {
            stringResource(R.string.polls_ends_today)
        } else {
            stringResource(R.string.polls_ends_soon)
        }
    } else {
        endDate
    }
    return stringResource(R.string.polls_ends_on, endText)
}

/**
 * Toggles a poll option for the specified [viewModel] and [option].
 */
private suspend fun toggleOption(viewModel: PollViewModel, option: PollOptionJsonModel) {
    val guid: String = option.guid
    val stateFlow = viewModel.state
    // The limit decides the flow: 1 makes a tap replace the selection and vote at once, while
    // larger limits collect selections until the button is pressed.
    val limit: Int = stateFlow.value.poll.selectionLimit
    val isSelected: Boolean = stateFlow.value.selectedGuids.contains(guid)

    // toMutableList makes a new list, so the edits below leave the current state's list untouched
    // until setState publishes the copy.
    val currentSelectedGuids = stateFlow.value.selectedGuids.toMutableList()

    // Only an unselected option on a single response poll takes this path; tapping the already
    // selected option falls through to the deselect branch.
    if (limit == 1 && !isSelected) {
        // Added one option on a single response poll
        currentSelectedGuids.clear()
        currentSelectedGuids.add(guid)

        viewModel.setState(
            stateFlow.value.copy(
                selectedGuids = currentSelectedGuids
            )
        )
        // Add the vote automatically
        viewModel.submitVote()
    } else if (isSelected) {
        // Removed one selected option
        currentSelectedGuids.remove(guid)

        // True when the selection left after removal matches the stored vote; showResults survives
        // only in that case, so moving away from the vote hides the percentages.
        val voteChanged = (currentSelectedGuids.sorted() == stateFlow.value.poll.voted.sorted())

        viewModel.setState(
            stateFlow.value.copy(
                selectedGuids = currentSelectedGuids,
                showResults = stateFlow.value.showResults && voteChanged
            )
        )

        // Update the vote automatically for a single response poll
        if (limit == 1) {
            // On a single response poll, the deselect is submitted right away with the now empty
            // selection.
            viewModel.submitVote()
        }
    } else {
        // The limit is checked before adding; e.g. with a limit of 3 and three guids selected, a
        // fourth tap keeps the selection as is and sets MAX_VOTES_REACHED. A limit of 0 or below
        // always lands there.
        if (currentSelectedGuids.size < limit) {
            // Added one option on multi poll
            currentSelectedGuids.add(guid)

            val voteChanged = (currentSelectedGuids.sorted() == stateFlow.value.poll.voted.sorted())

            viewModel.setState(
                stateFlow.value.copy(
                    selectedGuids = currentSelectedGuids,
                    showResults = stateFlow.value.showResults && voteChanged
                )
            )
        } else {
            // Max number of selected options reached, show selection limit message
            viewModel.setState(
                stateFlow.value.copy(
                    selectedGuids = currentSelectedGuids,
                    confirmation = PollConfirmationViewType.MAX_VOTES_REACHED
                )
            )
        }
    }
}

/**
 * If the user has already voted, clears the vote, otherwise, submits the vote.
 */
private suspend fun updateVote(selected: Boolean, viewModel: PollViewModel) {
    // selected is PollRow's alreadyVoted flag, so a button showing a matching vote clears it, and
    // every other enabled state calls submitVote.
    if (selected) {
        viewModel.clearVote()
    } else {
        viewModel.submitVote()
    }
}
