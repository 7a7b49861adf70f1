/*
 * Holds club settings flags and the minimum and maximum pause length in days, copied unchanged
 * from JSON.
 */
package velrato.android.common.domain.api.memberships.model

import java.io.Serializable

data class ClubMembershipsClubSettingsItem(
        val eSignEnabled: Boolean,
        val membersCanPauseMembership: Boolean,
        val membersCanEndMembership: Boolean,
        val membershipPauseMinDays: Int,
        val membershipPauseMaxDays: Int
) : Serializable
