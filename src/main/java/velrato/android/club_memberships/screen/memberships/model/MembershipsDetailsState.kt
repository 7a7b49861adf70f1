/*
 * Holds the state of a screen about one membership: the item and club settings, ids, bottom sheet
 * mode and visibility, loading and error text, and flags for a status update and for closing the
 * screen.
 */
package velrato.android.club_memberships.screen.memberships.model

import velrato.android.common.domain.api.memberships.model.ClubMembershipsClubSettingsItem
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItem

data class MembershipsDetailsState(
    val membership: ClubMembershipsItem?,
    val clubSettings: ClubMembershipsClubSettingsItem?,
    val clubId: Long,
    val memberId: Long,
    val bottomSheetState: MembershipsDetailsViewModel.BottomSheetState,
    val isBottomSheetVisible: Boolean,
    val isLoading: Boolean,
    val errorText: String?,
    val isMembershipStatusUpdated: Boolean,
    val shouldFinishScreen: Boolean,
    val previousMemberships: List<ClubMembershipsItem> = emptyList(),
) {
    companion object {

        /**
         * No membership, hidden sheet in NONE mode, no error; previousMemberships takes its
         * empty-list default.
         */
        val empty = MembershipsDetailsState(
            membership = null,
            clubSettings = null,
            clubId = 0L,
            memberId = 0L,
            bottomSheetState = MembershipsDetailsViewModel.BottomSheetState.NONE,
            isBottomSheetVisible = false,
            isLoading = false,
            errorText = null,
            isMembershipStatusUpdated = false,
            shouldFinishScreen = false,
        )
    }
}
