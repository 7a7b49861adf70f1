/*
 * Hides the bottom sheet, then tells the view model that it was dismissed.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel

@OptIn(ExperimentalMaterial3Api::class)
internal class DismissBottomSheetAction(
    private val sheetState: SheetState,
    private val viewModel: MembershipsDetailsViewModel,
) {

    suspend operator fun invoke() {
        // hide suspends until the sheet is hidden. If that is cancelled, the view model call below
        // never runs.
        sheetState.hide()
        viewModel.dismissBottomSheet()
    }
}
