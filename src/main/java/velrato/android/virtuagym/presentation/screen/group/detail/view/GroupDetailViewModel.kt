/*
 * Holds the group page's state and runs its network calls through GroupApiRepository, writing
 * every outcome back with setState. onResume starts the first load. A successful group load resets
 * paging and fetches the first stream page, and loadMoreStreamItems appends later pages. Join,
 * leave and verification-email actions each replace the group or set a dialog type or confirmation
 * message for the screen, which onDismiss, onConfirm and onRetry clear. onRetry launches in
 * viewModelScope, while the other launching actions use the scope their caller passes, so their
 * work lasts as long as that scope.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.lifecycle.viewModelScope
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.group.GroupApiRepository
import velrato.android.common.domain.model.group.Group
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState.DialogType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * A group and its stream. Joining asks the backend, which makes the user a member of an open group or of
 * one they are invited to, and files a join request for a private group; a refusal for want of a
 * verified email offers to send the verification email again.
 */
class GroupDetailViewModel(
    initialState: GroupDetailState,
    private val groupApiRepository: GroupApiRepository,
    val userDetails: UserDetails,
    private val resourceRetriever: ResourceRetriever,
) : BaseViewModel<GroupDetailState>(MutableStateFlow(initialState)) {

    fun onResume(scope: CoroutineScope) {
        // Loads only when there is no group yet, no load in flight and no dialog open. The dialog
        // check stops an error dialog from being answered by an automatic reload on every resume,
        // leaving the retry to onRetry.
        if (currentState.group == null && currentState.groupApiResult !is ApiResult.Loading && currentState.dialogType == DialogType.NONE) {
            scope.launch { loadGroup() }
        }
    }

    private suspend fun loadGroup() {
        // Setting Loading before the suspending request is what the onResume guard checks, so a
        // second resume during the request starts no second load.
        setState(currentState.copy(groupApiResult = ApiResult.Loading))
        when (val result = groupApiRepository.getGroup(currentState.groupId)) {
            is ApiResult.Success -> {
                // A fresh group resets the stream to page 0 with more expected, so the following
                // loadMoreStreamItems asks for page 1. Without the reset, a reload would append to
                // the old list or stop at an earlier short page.
                setState(currentState.copy(groupApiResult = result, group = result.data, streamItems = emptyList(), streamPage = 0, hasMoreStreamItems = true))
                loadMoreStreamItems()
            }
            else -> setState(currentState.copy(groupApiResult = result, dialogType = DialogType.NO_INTERNET))
        }
    }

    fun onRetry(activity: GroupDetailActivity) {
        // Clearing the dialog first hides it immediately. It also leaves the state able to hold
        // the NO_INTERNET dialog again if this attempt fails too.
        setState(currentState.copy(dialogType = DialogType.NONE))
        viewModelScope.launch { loadGroup() }
    }

    fun onDismiss() = setState(currentState.copy(dialogType = DialogType.NONE, isBottomSheetVisible = false))

    /** The next page of the stream, until a page comes back short. */
    suspend fun loadMoreStreamItems() {
        // The state is read once for the guard and the page number. The result is merged into
        // currentState read again after the request, so changes made meanwhile are kept.
        val state = currentState
        // Nothing is fetched without a group, after a short page has ended paging, or while
        // isLoading is set.
        if (state.group == null || !state.hasMoreStreamItems || state.isLoading) return
        // Pages count from 1: after a reset streamPage is 0, so the first request is page 1.
        val page = state.streamPage + 1
        // New items whose id is already in the list are dropped, so overlapping pages add no
        // duplicates. A page of exactly 10 items keeps paging on, while 7 items end it; a final
        // full page therefore costs one more request that returns nothing. A failure leaves
        // streamPage unchanged, so the next call asks for the same page again.
        when (val result = groupApiRepository.getStream(state.groupId, page, STREAM_PAGE_SIZE)) {
            is ApiResult.Success -> setState(
                currentState.copy(
                    streamItems = currentState.streamItems + result.data.filter { item -> currentState.streamItems.none { it.id == item.id } },
                    streamPage = page,
                    hasMoreStreamItems = result.data.size == STREAM_PAGE_SIZE,
                )
            )
            else -> setState(currentState.copy(confirmationMessage = resourceRetriever.getString(R.string.error_no_network_connection)))
        }
    }

    fun onJoin(scope: CoroutineScope, group: Group) {
        // A group with a pending request returns at once, without a second join request.
        if (group.isRequested) return
        scope.launch {
            setState(currentState.copy(actionApiResult = ApiResult.Loading))
            val result = groupApiRepository.joinGroup(group.id)
            // actionApiResult leaves Loading with the raw result before the outcome is interpreted
            // below.
            setState(currentState.copy(actionApiResult = result))
            when {
                result is ApiResult.Success -> {
                    val joined = result.data
                    // The group returned by the backend decides the message: joined if it shows
                    // membership, join requested otherwise.
                    val message = if (joined.isMember()) R.string.group_joined else R.string.group_join_requested
                    setState(currentState.copy(group = joined, confirmationMessage = resourceRetriever.getString(message)))
                    if (joined.isMember()) {
                        // Only a new member gets the stream reloaded from page 1; a pending
                        // request leaves the list as it was.
                        setState(currentState.copy(streamItems = emptyList(), streamPage = 0, hasMoreStreamItems = true))
                        loadMoreStreamItems()
                    }
                }
                // A 403 shows the email-not-verified dialog with the user's email filled into its
                // message. Any other failure shows only the no-network confirmation.
                result is ApiResult.Error && result.code == HTTP_FORBIDDEN -> setState(
                    currentState.copy(
                        dialogType = DialogType.EMAIL_NOT_VERIFIED,
                        emailVerificationMessage = resourceRetriever.getString(R.string.social_verify_email_message, userDetails.getEmail()),
                    )
                )
                else -> setState(currentState.copy(confirmationMessage = resourceRetriever.getString(R.string.error_no_network_connection)))
            }
        }
    }

    fun onResendVerification(scope: CoroutineScope) {
        scope.launch {
            // Any result other than Success counts as a failure to send.
            val sent = groupApiRepository.sendVerificationEmail() is ApiResult.Success
            // On failure only the dialog type changes, and the earlier verification message stays
            // in the state.
            setState(
                currentState.copy(
                    dialogType = if (sent) DialogType.EMAIL_VERIFICATION_SENT else DialogType.EMAIL_VERIFICATION_FAILED,
                    emailVerificationMessage = if (sent) resourceRetriever.getString(R.string.email_verification_sent) else currentState.emailVerificationMessage,
                )
            )
        }
    }

    /**
     * Opening the options sheet sets both the visibility flag and which sheet to show.
     */
    fun onOptionsClicked() = setState(currentState.copy(isBottomSheetVisible = true, bottomSheetType = GroupDetailState.BottomSheetType.GROUP_OPTIONS))

    @OptIn(ExperimentalMaterial3Api::class)
    fun onBottomSheetOptionClicked(option: GroupDetailState.GroupDetailBottomSheetOptions, scope: CoroutineScope, sheetState: SheetState) {
        scope.launch {
            // hide suspends until the sheet's animation ends. The visibility flag drops and the
            // chosen option runs only after that, so the sheet is not removed mid-animation.
            sheetState.hide()
            setState(currentState.copy(isBottomSheetVisible = false))
            when (option) {
                GroupDetailState.GroupDetailBottomSheetOptions.LEAVE -> onLeaveGroup()
            }
        }
    }

    suspend fun onLeaveGroup() {
        // Without a loaded group there is nothing to leave.
        val group = currentState.group ?: return
        setState(currentState.copy(actionApiResult = ApiResult.Loading))
        val result = groupApiRepository.leaveGroup(group.id)
        setState(currentState.copy(actionApiResult = result))
        // Only success replaces the group and confirms. A failure is recorded in actionApiResult
        // alone.
        if (result is ApiResult.Success) {
            setState(currentState.copy(group = result.data, confirmationMessage = resourceRetriever.getString(R.string.group_left)))
        }
    }

    /** The participants and the post composer are screens of the app that this code does not hold. */
    fun onParticipantsCardClicked() = Unit

    fun onCreatePostClicked(group: Group) = Unit

    /**
     * Called once the user acknowledges a confirmation. It also clears messages that the poll rows
     * of GroupStreamItem write into this state.
     */
    fun onConfirm() = setState(currentState.copy(confirmationMessage = null))

    companion object {
        // Also the threshold for hasMoreStreamItems: a page with fewer items ends paging.
        const val STREAM_PAGE_SIZE = 10
        private const val HTTP_FORBIDDEN = 403
    }
}
