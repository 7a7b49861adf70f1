/*
 * Screen state: loading flags, the club and member ids the request uses, and the fetched
 * memberships and optional club settings.
 */
package velrato.android.club_memberships.screen.memberships.model

import velrato.android.common.domain.api.memberships.model.ClubMembershipsClubSettingsItem
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItem

internal data class MembershipDetailState(
    val isLoading: Boolean,
    val showLoader: Boolean,
    val clubId: Long,
    val memberId: Long,
    val memberships: List<ClubMembershipsItem>,
    val clubSettings: ClubMembershipsClubSettingsItem?,
) {
    companion object {
        /**
         * Zero ids and no data; set real ids before loading, as the request reads them from state.
         */
        val empty = MembershipDetailState(
            isLoading = false,
            showLoader = false,
            clubId = 0L,
            memberId = 0L,
            memberships = listOf(),
            clubSettings = null,
        )
    }
}
