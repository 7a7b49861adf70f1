/*
 * Holds one leaderboard row: the user's score, rank, level and display data, plus nullable preview
 * and loading flags.
 */
package velrato.android.features.fitpoints.domain.model

data class LeaderboardEntry(
    val userId: Int,
    val totalScore: Int,
    val rank: Int,
    val avatar: String,
    val name: String,
    val isPreview: Boolean?,
    val isLoading: Boolean?,
    val level: Int,
    val userLevelRank: LevelSystem.Rank?,
)
