/*
 * A serializable snapshot of a user's level progress: level, optional rank, fitpoints against the
 * current level's cap, a progress value and whether the level is earned.
 */
package velrato.android.features.fitpoints.domain.model

import java.io.Serializable

data class UserLevelState(
    val level: Int,
    val userRank: LevelSystem.Rank?,
    val currentFitpoints: Int,
    val currentLevelFitpointCap: Int,
    val progress: Float,
    val isLevelEarned: Boolean,
): Serializable
