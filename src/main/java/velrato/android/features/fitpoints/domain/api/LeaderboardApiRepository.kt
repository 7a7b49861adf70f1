/*
 * Loads fitpoints leaderboard data through the shared Retrofit client and turns each
 * LeaderboardEntryJsonModel into a LeaderboardEntry with the injected mapper that getMapper hands
 * to the base class. One call pages through the board using an offset from the caller and a fixed
 * page size. The other fetches a single entry through executeAndMapListToSingleResult. Both calls
 * send user id 1 when they are given 0, and both need the injected fields set first.
 */
package velrato.android.features.fitpoints.domain.api

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.fitpoints.jsonmodel.LeaderboardEntryJsonModel
import velrato.android.features.fitpoints.domain.model.LeaderboardEntry
import velrato.android.features.fitpoints.domain.model.LeaderboardEntryMapper
import javax.inject.Inject

class LeaderboardApiRepository @Inject constructor() :
    V2ApiRepository<LeaderboardEntryJsonModel, LeaderboardEntry>() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var leaderboardEntryMapper: LeaderboardEntryMapper

    override fun getMapper(): Mapper.JsonModelMapper<LeaderboardEntryJsonModel, LeaderboardEntry> =
        leaderboardEntryMapper

    suspend fun getLeaderboardEntries(
        offset: Int,
        userId: Long,
        filter: String
    ): ApiResult<List<LeaderboardEntry>> = executeAndMapList {
        // A userId of 0 is sent as memberId 1, while 42 is sent as 42.
        val resolvedUserId = if (userId == 0L) 1L else userId
        retrofitApiClient.fitpointsApiClient.getLeaderboard(
            memberId = resolvedUserId,
            filter = filter,
            offset = offset,
            limit = LEADERBOARD_ENTRY_LIMIT
        )
    }

    suspend fun getUserLeaderboardEntry(
        userId: Long,
        filter: String,
        memberId: Long
    ): ApiResult<LeaderboardEntry> = executeAndMapListToSingleResult {
        val resolvedUserId = if (userId == 0L) 1L else userId
        // The userId parameter goes out as memberId, and the memberId parameter goes out as
        // userId.
        retrofitApiClient.fitpointsApiClient.getUserLeaderboardEntry(
            memberId = resolvedUserId,
            filter = filter,
            userId = memberId
        )
    }

    companion object {
        /**
         * This is the page size for each request, so offset 50 asks for the 50 entries after the
         * first 50.
         */
        const val LEADERBOARD_ENTRY_LIMIT = 50
    }
}
