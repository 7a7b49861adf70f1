/*
 * Holds one club's mapped membership items together with that club's settings.
 */
package velrato.android.common.domain.api.memberships.model

import java.io.Serializable

data class ClubMemberships(
    val clubMembershipItems: List<ClubMembershipsItem>,
    val clubMembershipsClubSettingsItem: ClubMembershipsClubSettingsItem
) : Serializable
