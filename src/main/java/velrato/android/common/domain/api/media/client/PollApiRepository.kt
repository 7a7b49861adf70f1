/*
 * Sends poll votes for a poll guid through the injected Retrofit client, acting as the club id
 * from UserDetails. The call runs inside executeApiCallVoid, whose outcome is returned as
 * ApiResult<Unit>.
 */
package velrato.android.common.domain.api.media.client

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.media.requestbody.PollPutRequestBody

import javax.inject.Inject

class PollApiRepository @Inject constructor() : V0ApiRepository<JsonModel, Void?>() {
    /**
     * These lateinit fields are set by field injection after construction; calling putVotes before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var retrofitApiClient: RetrofitApiClient
    @Inject lateinit var userDetails: UserDetails

    suspend fun putVotes(votes: List<String>, guid: String): ApiResult<Unit> {
        return executeApiCallVoid { retrofitApiClient.pollApiClient.value.putVotes(PollPutRequestBody(votes), guid, userDetails.getActAsClubId()) }
    }
}
