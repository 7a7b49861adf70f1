/*
 * Holds one mutable membership name that Moshi reads and writes as JSON.
 */
package velrato.android.common.domain.api.memberships.requestbody

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ClubMembershipEndRequestBody(
        var membership_name: String
)
