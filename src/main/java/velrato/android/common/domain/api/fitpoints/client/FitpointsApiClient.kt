package velrato.android.common.domain.api.fitpoints.client

import velrato.android.common.domain.api.fitpoints.jsonmodel.FitpointsResponse
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** The fitpoints calls: a training session's points and the leaderboards of a period (filter "week_<n>_<yyyy>" or "month_<m>_<yyyy>"). */
interface FitpointsApiClient {

    @GET("fitpoints/training_session")
    suspend fun getFitPointsForTrainingSession(
        @Query("training_session_guid") sessionId: String,
        @Query("entity_id") entityId: Int,
    ): Response<FitpointsResponse>

    @GET("fitpoints/leaderboard")
    suspend fun getLeaderboard(
        @Query("member_id") memberId: Long,
        @Query("filter") filter: String,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
    ): Response<LeaderboardResponse>

    /** The row of one user on the leaderboard, as a list of one. */
    @GET("fitpoints/leaderboard/user")
    suspend fun getUserLeaderboardEntry(
        @Query("member_id") memberId: Long,
        @Query("filter") filter: String,
        @Query("user_id") userId: Long,
    ): Response<LeaderboardResponse>
}
