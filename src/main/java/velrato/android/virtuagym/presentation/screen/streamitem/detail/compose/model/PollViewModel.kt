/*
 * Keeps one poll's state for a stream item and sends votes through PollApiRepository. The first
 * state shows results if the user has voted or the poll has ended, unless results are still
 * hidden. submitVote either sends the selection at once or first raises the confirmation dialog;
 * after that, confirmAction sends the selection and dismissAction restores the stored vote.
 * sendVotes locks voting while the request runs and, on success, recomputes the counts from the
 * sent votes.
 */
package velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model

import androidx.annotation.StringRes
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.api.media.jsonmodel.MediaJsonModel
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.virtuagym.R
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * One poll of a stream item. Votes go to the backend (PUT v0/poll/{guid}); on success the poll's counts
 * are changed here as the backend changed them. While results are still hidden (timestampResultsVisible
 * in the future) a vote is final until then, so the user confirms it first.
 */
class PollViewModel(poll: MediaJsonModel, private val pollApiRepository: PollApiRepository) :
    BaseViewModel<PollViewModel.PollState>(
        MutableStateFlow(
            PollState(poll, poll.voted, (poll.voted.isNotEmpty() || hasEnded(poll)) && !hidesResults(poll), false, false, PollConfirmationViewType.NONE)
        )
    ) {

    /**
     * selectedGuids is the choice on screen, which can differ from poll.voted, the vote already
     * accepted. isLocked is true only while sendVotes waits for the request.
     */
    data class PollState(
        val poll: MediaJsonModel,
        val selectedGuids: List<String>,
        val showResults: Boolean,
        val isLocked: Boolean,
        val showConfirmDialog: Boolean,
        val confirmation: PollConfirmationViewType,
    )

    enum class PollConfirmationViewType(@StringRes val messageResId: Int?) {
        NONE(null),
        MAX_VOTES_REACHED(R.string.polls_max_votes_reached),
        VOTE_FAILED(R.string.polls_vote_failed),
    }

    /** Open polls take votes while no vote is being sent. */
    fun canVote(): Boolean = !hasEnded(currentState.poll) && !currentState.isLocked

    fun pollActionChanged() = setState(currentState.copy(showResults = !currentState.showResults))

    fun setConfirmationViewType(type: PollConfirmationViewType) = setState(currentState.copy(confirmation = type))

    suspend fun submitVote() {
        if (hidesResults(currentState.poll)) {
            setState(currentState.copy(showConfirmDialog = true))
        } else {
            sendVotes(currentState.selectedGuids)
        }
    }

    suspend fun clearVote() = sendVotes(emptyList())

    fun confirmAction() {
        setState(currentState.copy(showConfirmDialog = false))
        // The dialog is closed first. The send is launched in viewModelScope because this function
        // does not suspend.
        viewModelScope.launch { sendVotes(currentState.selectedGuids) }
    }

    fun dismissAction() = setState(currentState.copy(showConfirmDialog = false, selectedGuids = currentState.poll.voted))

    private suspend fun sendVotes(votes: List<String>) {
        val poll = currentState.poll
        setState(currentState.copy(isLocked = true))
        // On any result other than Success, the selection falls back to the stored vote and
        // VOTE_FAILED is set as the confirmation to show.
        when (pollApiRepository.putVotes(votes, poll.guid)) {
            is ApiResult.Success -> {
                // Each option's count changes by the difference between the new and the old vote.
                // Example: with old vote [A] and new vote [B], A loses one, B gains one and the
                // rest stay the same; clearing [A] takes one from A.
                val options = poll.options.map { option ->
                    val change = (if (option.guid in votes) 1 else 0) - (if (option.guid in poll.voted) 1 else 0)
                    option.copy(votes = option.votes + change)
                }
                // A user counts once however many options they pick: a first vote adds one,
                // clearing removes one, and changing a vote leaves the total unchanged.
                val users = poll.uniqueUsers + (if (votes.isNotEmpty()) 1 else 0) - (if (poll.voted.isNotEmpty()) 1 else 0)
                val updated = poll.copy(options = options, voted = votes, uniqueUsers = users)
                setState(currentState.copy(poll = updated, selectedGuids = votes, showResults = votes.isNotEmpty() && !hidesResults(updated), isLocked = false))
            }
            else -> setState(
                currentState.copy(selectedGuids = poll.voted, isLocked = false, confirmation = PollConfirmationViewType.VOTE_FAILED)
            )
        }
    }

    private companion object {
        /**
         * A value of 0 means the poll has no hiding time. Otherwise results stay hidden until that
         * moment, which is given in seconds.
         */
        fun hidesResults(poll: MediaJsonModel) =
            poll.timestampResultsVisible > 0 && Timestamp.now().isBefore(Timestamp.fromSeconds(poll.timestampResultsVisible))

        /**
         * The same rule applies to the end time: a value of 0 means the poll never ends.
         */
        fun hasEnded(poll: MediaJsonModel) = poll.timestampEnd > 0 && Timestamp.now().isAfter(Timestamp.fromSeconds(poll.timestampEnd))
    }
}
