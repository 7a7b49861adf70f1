/*
 * Holds the ranks to explain, with a weekly target that defaults to 3000 when none is given.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingexplanation.model

import velrato.android.features.fitpoints.domain.model.LevelSystem

internal data class LevelingExplanationState(
    val ranks: List<LevelSystem.Rank>,
    val weeklyTarget: Int = 3000
)
