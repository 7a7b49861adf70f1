/*
 * Builds a view model whose state flow starts from the given LevelingDetailState, and exposes the
 * DateFormatter publicly to whoever holds the view model.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class LevelingDetailViewModel(
    initialState: LevelingDetailState,
    val dateFormatter: DateFormatter,
) : BaseViewModel<LevelingDetailState>(
    MutableStateFlow(initialState),
)
