/*
 * Stores the chosen day in the view model, then suspends until the bottom sheet finishes hiding,
 * so onSheetHidden runs only after the sheet is gone.
 */
package velrato.android.credit_history.screen.credits.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.common.data.unit.Timestamp
import velrato.android.credit_history.screen.credits.model.CreditDetailViewModel

@OptIn(ExperimentalMaterial3Api::class)
internal suspend fun selectDayAndHide(
  model: CreditDetailViewModel,
  day: Timestamp,
  sheetState: SheetState,
) {
  model.updateState(
    newState = model.stateFlow.value.copy(
      selectedDay = day,
    ),
  )
  sheetState.hide()
  model.onSheetHidden()
}
