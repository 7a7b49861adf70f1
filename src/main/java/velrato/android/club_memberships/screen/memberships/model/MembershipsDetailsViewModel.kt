/*
 * Drives a membership details screen by keeping a MembershipsDetailsState in a state flow and
 * swapping in changed copies through updateState. UI callbacks go through showBottomSheet and
 * dismissBottomSheet to choose which bottom sheet is shown, and the action menu options lead to
 * the date picker or the end confirmation sheet. pauseMembership and endMembership check
 * connectivity, set a loading flag, call the repository, and turn success or error into state
 * flags or an error text that clearMessage clears. Both read the membership from state, so it must
 * be non-null before either is called.
 */
package velrato.android.club_memberships.screen.memberships.model

import velrato.android.club_memberships.R
import velrato.android.common.data.network.NetworkDetector
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.virtuagym.presentation.navigation.Navigator

import kotlinx.coroutines.flow.MutableStateFlow

class MembershipsDetailsViewModel(
    state: MembershipsDetailsState,
    private val membershipsApiRepository: ClubMembershipsApiRepository,
    private val navigator: Navigator,
    private val networkDetector: NetworkDetector,
    private val resourceRetriever: ResourceRetriever,
) : BaseViewModel<MembershipsDetailsState>(MutableStateFlow(state)) {

    /**
     * Each option carries the string, drawable and optional tint resource used to render it, and
     * END_MEMBERSHIP alone is flagged destructive.
     */
    enum class ActionMenuOptions(
        val textResId: Int,
        val iconResId: Int,
        val iconColorResId: Int?,
        val isDestructive: Boolean = false,
    ) {
        PAUSE_MEMBERSHIP(
            textResId = R.string.clubs_pause_membership,
            iconResId = R.drawable.av_pause,
            iconColorResId = null,
        ),
        END_MEMBERSHIP(
            textResId = R.string.global_end,
            iconResId = R.drawable.global_cross,
            iconColorResId = R.color.vg_orange_to_red,
            isDestructive = true,
        ),
    }

    /**
     * NONE is only set together with isBottomSheetVisible false by dismissBottomSheet, while every
     * other value is set with visibility true by showBottomSheet.
     */
    enum class BottomSheetState {
        NONE,
        DATE_PICKER,
        ACTIONS_MENU,
        MEMBERSHIP_INFORMATION,
        MEMBERSHIP_END_CONFIRMATION,
    }

    fun showBottomSheet(bottomSheetState: BottomSheetState) {
        updateState(
            stateFlow.value.copy(
                isBottomSheetVisible = true,
                bottomSheetState = bottomSheetState,
            ),
        )
    }

    fun dismissBottomSheet() {
        updateState(
            stateFlow.value.copy(
                isBottomSheetVisible = false,
                bottomSheetState = BottomSheetState.NONE,
            ),
        )
    }

    /**
     * When offline, only errorText is set and isLoading is left as it was, so no spinner appears
     * for a request that never starts.
     */
    suspend fun pauseMembership(startDate: String, endDate: String) {
        val isConnected = networkDetector.isConnected
        if (!isConnected) {
            updateState(
                stateFlow.value.copy(
                    errorText = resourceRetriever.getString(R.string.connection_failure_message),
                ),
            )
            return
        }

        updateState(stateFlow.value.copy(isLoading = true))

        val clubId = stateFlow.value.clubId
        val memberId = stateFlow.value.memberId
        // Throws if membership is null, and because isLoading was already set to true just above,
        // the loading flag would then stay on.
        val currentMembership = stateFlow.value.membership!!

        when (val result = membershipsApiRepository.pauseMembership(clubId, memberId, startDate, endDate, currentMembership)) {
            is ApiResult.Success -> {
                // Unlike endMembership, a successful pause also sets shouldFinishScreen, so the
                // screen closes instead of showing updated membership data.
                updateState(
                    stateFlow.value.copy(
                        isLoading = false,
                        isMembershipStatusUpdated = true,
                        shouldFinishScreen = true,
                    ),
                )
            }
            is ApiResult.Error -> {
                // errorText takes the exception message, which can itself be null, and loading is
                // switched off so the user can retry.
                updateState(
                    stateFlow.value.copy(
                        errorText = result.exception.message,
                        isLoading = false,
                    ),
                )
            }
            // A Loading result changes nothing, which leaves isLoading true.
            ApiResult.Loading -> {
            }
        }
    }

    suspend fun endMembership() {
        val isConnected = networkDetector.isConnected
        if (!isConnected) {
            updateState(
                stateFlow.value.copy(
                    errorText = resourceRetriever.getString(R.string.connection_failure_message),
                ),
            )
            return
        }

        updateState(stateFlow.value.copy(isLoading = true))

        val currentMembership = stateFlow.value.membership!!
        val clubId = stateFlow.value.clubId
        val memberId = stateFlow.value.memberId

        when (val result = membershipsApiRepository.endMembership(clubId, memberId, currentMembership)) {
            is ApiResult.Success -> {
                // The screen stays open and shows a local copy of the membership marked with
                // isCancellationScheduled true, without fetching it again.
                updateState(
                    stateFlow.value.copy(
                        isLoading = false,
                        isMembershipStatusUpdated = true,
                        membership = currentMembership.copy(isCancellationScheduled = true),
                    ),
                )
            }
            is ApiResult.Error -> {
                // Mirrors the pause error branch: loading is turned off and the exception message,
                // possibly null, becomes errorText.
                updateState(
                    stateFlow.value.copy(
                        isLoading = false,
                        errorText = result.exception.message,
                    ),
                )
            }
            ApiResult.Loading -> {
            }
        }
    }

    fun clearMessage() {
        updateState(
            stateFlow.value.copy(errorText = null),
        )
    }

    fun onActionMenuClicked() = showBottomSheet(BottomSheetState.ACTIONS_MENU)

    fun onAutoRenewMembershipSelected() = showBottomSheet(BottomSheetState.MEMBERSHIP_INFORMATION)

    fun onPauseMembershipSelected() = showBottomSheet(BottomSheetState.DATE_PICKER)

    fun onEndMembershipSelected() = showBottomSheet(BottomSheetState.MEMBERSHIP_END_CONFIRMATION)

    /**
     * The when expression covers every enum value, so adding an option to ActionMenuOptions
     * requires a new branch here.
     */
    fun onActionMenuOptionSelected(option: ActionMenuOptions) = when (option) {
        ActionMenuOptions.PAUSE_MEMBERSHIP -> onPauseMembershipSelected()
        ActionMenuOptions.END_MEMBERSHIP -> onEndMembershipSelected()
    }

    /**
     * This only sets the flag, so closing the screen depends on whatever observes
     * shouldFinishScreen in the state.
     */
    fun onBackClicked() {
        updateState(stateFlow.value.copy(shouldFinishScreen = true))
    }
}
