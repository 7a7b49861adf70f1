/*
 * Declares a Retrofit PUT that sends poll votes to v0/poll/{guid}. guid and act_as_club are marked
 * as already encoded, so Retrofit does not escape them, and the reply has no body.
 */
package velrato.android.common.domain.api.media.client

import velrato.android.common.domain.api.media.requestbody.PollPutRequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * An interface for the Poll calls on [RetrofitApiClient].
 */
interface PollApiClient {

    @PUT("v0/poll/{guid}")
    suspend fun putVotes(
        @Body body: PollPutRequestBody,
        @Path("guid", encoded = true) guid: String,
        @Query("act_as_club", encoded = true) clubId: Long
    ): Response<Void>
}
