package velrato.android.common.domain.api.fitpoints.jsonmodel

import velrato.android.networking.api.response.GetResponseWithDataList

/** A page of leaderboard rows. */
data class LeaderboardResponse(
    override val data: List<LeaderboardEntryJsonModel>?,
) : GetResponseWithDataList<LeaderboardEntryJsonModel>
