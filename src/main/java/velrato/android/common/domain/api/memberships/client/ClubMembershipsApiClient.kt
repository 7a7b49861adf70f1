/*
 * Retrofit interface for a member's club memberships: one GET lists them, and two PUTs pause or
 * end a single contract with a JSON body. Every call suspends and returns the raw Response, so
 * callers check the status themselves. The PUTs expect no response body.
 */
package velrato.android.common.domain.api.memberships.client

import velrato.android.common.domain.api.memberships.requestbody.ClubMembershipEndRequestBody
import velrato.android.common.domain.api.memberships.requestbody.ClubMembershipPauseRequestBody
import velrato.android.common.domain.api.memberships.response.ClubMembershipsGetResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

interface ClubMembershipsApiClient {

    @GET("v1/club/{club_id}/member/{member_id}/memberships")
    suspend fun getMemberships(
        @Path("club_id", encoded = true) clubId: Long,
        @Path("member_id", encoded = true) memberId: Long
    ): Response<ClubMembershipsGetResponse>

    /**
     * Path values are marked encoded, so contractNumber goes into the URL as given, and a slash or
     * other reserved character in it changes the path unless the caller escapes it first.
     */
    @PUT("v1/club/{club_id}/member/{member_id}/memberships/{contract_number}/pause")
    suspend fun pauseMembership(
        @Path("club_id", encoded = true) clubId: Long,
        @Path("member_id", encoded = true) memberId: Long,
        @Path("contract_number", encoded = true) contractNumber: String,
        @Body body: ClubMembershipPauseRequestBody
    ): Response<Void>

    @PUT("v1/club/{club_id}/member/{member_id}/memberships/{contract_number}/end")
    suspend fun endMembership(
        @Path("club_id", encoded = true) clubId: Long,
        @Path("member_id", encoded = true) memberId: Long,
        @Path("contract_number", encoded = true) contractNumber: String,
        @Body body: ClubMembershipEndRequestBody
    ): Response<Void>
}
