/*
 * Exposes the leveling explanation state through the base view model, fed by the mutable state
 * flow its creator supplies.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingexplanation.model

import velrato.android.common.presentation.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

internal class LevelingExplanationViewModel(
    stateFlow: MutableStateFlow<LevelingExplanationState>
) : BaseViewModel<LevelingExplanationState>(stateFlow)
