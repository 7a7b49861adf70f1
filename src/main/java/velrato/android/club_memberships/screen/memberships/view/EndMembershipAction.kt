/*
 * Hides the sheet, marks it dismissed in the view model, then asks the view model to end the
 * membership. These steps run in that order, so ending starts only after hide has returned.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel

@OptIn(ExperimentalMaterial3Api::class)
internal class EndMembershipAction(
    private val sheetState: SheetState,
    private val viewModel: MembershipsDetailsViewModel,
) {

    suspend operator fun invoke() {
        sheetState.hide()
        viewModel.dismissBottomSheet()
        viewModel.endMembership()
    }
}
