/*
 * Hides the sheet, marks it dismissed, then asks the view model to pause the membership between
 * the two timestamps captured at construction. Both dates are turned into strings before the call,
 * so the view model receives formatted text rather than Timestamp values.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter

@OptIn(ExperimentalMaterial3Api::class)
internal class PauseMembershipAction(
    private val sheetState: SheetState,
    private val viewModel: MembershipsDetailsViewModel,
    private val formatter: DateFormatter,
    private val startTimestamp: Timestamp,
    private val endTimestamp: Timestamp,
) {

    suspend operator fun invoke() {
        sheetState.hide()
        viewModel.dismissBottomSheet()
        // Both ends use the same format and flag, so the start and end strings come out in
        // matching form.
        viewModel.pauseMembership(
            startDate = formatter.format(
                startTimestamp,
                DateFormatter.DateFormat._1970_01_01_HYPHENATED,
                true,
            ),
            endDate = formatter.format(
                endTimestamp,
                DateFormatter.DateFormat._1970_01_01_HYPHENATED,
                true,
            ),
        )
    }
}
