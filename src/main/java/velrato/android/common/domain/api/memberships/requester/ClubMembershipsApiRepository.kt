/*
 * Looks up a member's club memberships and ends or pauses a single membership, each call switching
 * to Dispatchers.IO and returning an ApiResult. Every call reads
 * apiClient.clubMembershipsClient.value and casts it to ClubMembershipsApiClient before calling
 * it. Fetching goes through executeAndMapSingleResult, while ending and pausing go through
 * executeApiCallVoid and yield ApiResult<Unit>.
 */
package velrato.android.common.domain.api.memberships.requester

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.memberships.client.ClubMembershipsApiClient
import velrato.android.common.domain.api.memberships.jsonmodel.ClubMembershipsJsonModel
import velrato.android.common.domain.api.memberships.model.ClubMembershipMapper
import velrato.android.common.domain.api.memberships.model.ClubMemberships
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItem
import velrato.android.common.domain.api.memberships.requestbody.ClubMembershipEndRequestBody
import velrato.android.common.domain.api.memberships.requestbody.ClubMembershipPauseRequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ClubMembershipsApiRepository @Inject constructor(): V0ApiRepository<ClubMembershipsJsonModel, ClubMemberships>() {
    /**
     * Both lateinit fields are filled by field injection after construction, so calling any method
     * before injection throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var apiClient: RetrofitApiClient
    @Inject lateinit var clubMembershipMapper: ClubMembershipMapper

    suspend fun getClubMemberships(clubId: Long, memberId: Long): ApiResult<ClubMemberships> {
        return withContext(Dispatchers.IO) {
            executeAndMapSingleResult {
                (apiClient.clubMembershipsClient.value as ClubMembershipsApiClient).getMemberships(clubId, memberId)
            }
        }
    }

    suspend fun endMembership(clubId: Long, memberId: Long, membership: ClubMembershipsItem): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            // The end body carries only the membership name; the contract number travels as a
            // separate argument to endMembership.
            val endMembershipRequestBody = ClubMembershipEndRequestBody(membership.name)
            executeApiCallVoid {
                (apiClient.clubMembershipsClient.value as ClubMembershipsApiClient).endMembership(clubId, memberId, membership.contractNumber, endMembershipRequestBody)
            }
        }
    }

    suspend fun pauseMembership(clubId: Long, memberId: Long, pauseStart: String, pauseEnd: String, membership: ClubMembershipsItem): ApiResult<Unit> {
        return withContext(Dispatchers.IO) {
            // The pause dates are passed through as given strings, not checked or reformatted
            // here; contractDbId goes in the body while contractNumber goes as a separate
            // argument.
            val requestBody = ClubMembershipPauseRequestBody(membership.name, pauseStart, pauseEnd, membership.contractDbId)
            executeApiCallVoid {
                (apiClient.clubMembershipsClient.value as ClubMembershipsApiClient).pauseMembership(clubId, memberId, membership.contractNumber, requestBody)
            }
        }
    }

    /**
     * Returns the injected ClubMembershipMapper on each read, so it shares the lateinit rule
     * above.
     */
    override val mapper: Mapper.JsonModelMapper<ClubMembershipsJsonModel, ClubMemberships>
        get() = clubMembershipMapper
}
