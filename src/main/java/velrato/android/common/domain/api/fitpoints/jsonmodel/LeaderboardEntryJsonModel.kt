package velrato.android.common.domain.api.fitpoints.jsonmodel

import velrato.android.common.data.api.jsonModel.JsonModel

/** One row of a fitpoints leaderboard; property names are the JSON keys, rank is the position on the board. */
data class LeaderboardEntryJsonModel(
    val user_id: Int,
    val total_score: Int,
    val level: Int,
    val rank: Int,
    val avatar: String,
    val display_name: String,
) : JsonModel
