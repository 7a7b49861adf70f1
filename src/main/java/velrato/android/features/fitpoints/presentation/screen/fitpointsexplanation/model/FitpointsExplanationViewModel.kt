/*
 * Holds the explanation screen's state in the flow it is given, with all behaviour taken from
 * BaseViewModel.
 */
package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model

import velrato.android.common.presentation.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class FitpointsExplanationViewModel(
    stateFlow: MutableStateFlow<FitpointsExplanationState>
) : BaseViewModel<FitpointsExplanationState>(stateFlow)
