/*
 * Immutable screen state that pairs the full list of ranks with the user's current level state.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.domain.model.UserLevelState

data class LevelingDetailState(
    val allRanks: List<LevelSystem.Rank>,
    val userLevelState: UserLevelState,
)
