/*
 * Fetches a member's club memberships and publishes them into the state flow. loadMemberships sets
 * the loading flags and requests with the ids held in state. It then keeps the non-inactive items,
 * sorts them, clears the flags and stores the results in one update.
 */
package velrato.android.club_memberships.screen.memberships.model

import velrato.android.club_memberships.screen.memberships.navigation.NavigatorMemberships
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.memberships.model.ClubMembershipsClubSettingsItem
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItem
import velrato.android.common.domain.api.memberships.model.MembershipStatus
import velrato.android.common.domain.api.memberships.requester.ClubMembershipsApiRepository
import velrato.android.common.presentation.base.BaseViewModel
import velrato.android.logging.Logger
import kotlinx.coroutines.flow.MutableStateFlow

internal class MembershipOverviewViewModel(
    state: MembershipDetailState,
    private val membershipsApiRepository: ClubMembershipsApiRepository,
    val navigator: NavigatorMemberships,
) : BaseViewModel<MembershipDetailState>(MutableStateFlow(state)) {

    suspend fun loadMemberships() {
        val currentState = state.value
        // The ids come from this snapshot; the flags show a loader while the request suspends.
        setState(currentState.copy(isLoading = true, showLoader = true))

        // Kept on error, exception or Loading, so a failed fetch replaces any earlier list with an
        // empty one and settings with null.
        var memberships = listOf<ClubMembershipsItem>()
        var clubSettings: ClubMembershipsClubSettingsItem? = null

        try {
            // E.g. order-1 items starting at 500 and 300 and an order-2 item come out as 300, 500,
            // then the order-2 item.
            when (val response =
                membershipsApiRepository.getClubMemberships(currentState.clubId, currentState.memberId)) {
                is ApiResult.Success -> {
                    // Inactive memberships are hidden; the rest is ordered by status, then by contract start
                    memberships = response.data.clubMembershipItems
                        .filter { it.status != MembershipStatus.INACTIVE }
                        .sortedWith(
                            compareBy<ClubMembershipsItem> { it.status.order }
                                .thenBy { it.contractStartDate.getTime() },
                        )
                        .toList()
                    clubSettings = response.data.clubMembershipsClubSettingsItem
                }
                is ApiResult.Error -> {
                    Logger.logError(response.exception)
                }
                is ApiResult.Loading -> {
                    // no-op
                }
            }
        } catch (exception: Exception) {
            Logger.logError(exception)
        }

        // Copies the latest state, not the snapshot, so changes made while suspended survive
        // outside these four fields.
        setState(
            state.value.copy(
                isLoading = false,
                showLoader = false,
                memberships = memberships,
                clubSettings = clubSettings,
            ),
        )
    }
}
