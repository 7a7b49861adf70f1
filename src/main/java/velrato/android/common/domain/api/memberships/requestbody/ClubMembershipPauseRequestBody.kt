/*
 * Carries a membership name, the pause start and end dates as plain strings, and an integer
 * contract id for Moshi JSON.
 */
package velrato.android.common.domain.api.memberships.requestbody

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClubMembershipPauseRequestBody(
        var membership_name: String,
        var pause_start_date: String,
        var pause_end_date: String,
        var contract_db_id: Int
)
