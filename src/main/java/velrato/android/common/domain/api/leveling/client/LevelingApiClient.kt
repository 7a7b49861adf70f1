/*
 * Declares a Retrofit GET to fitpoints/level that fetches one user's level, sending the id as the
 * user_id query parameter.
 */
package velrato.android.common.domain.api.leveling.client

import velrato.android.common.domain.api.leveling.response.LevelingResponse

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * An interface for the leveling calls.
 */
interface LevelingApiClient {

    @GET("fitpoints/level")
    suspend fun getUserLevel(
        @Query("user_id") userId: Long
    ): Response<LevelingResponse>
}
