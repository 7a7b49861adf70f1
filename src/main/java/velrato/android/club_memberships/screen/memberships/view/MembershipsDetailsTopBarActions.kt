/*
 * Builds the top-bar actions from the current details state. Nothing is shown while loading.
 * Otherwise a print-icon button appears when the club settings and membership allow it, and an
 * overflow button appears when sharing or editing is permitted. Both buttons forward clicks to the
 * view model through BackClickAction, each with its own numeric code.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel

/**
 * Action buttons shown in the top app bar of the memberships details screen.
 */
internal class MembershipsDetailsTopBarActions(
    private val state: MembershipsDetailsState,
    private val viewModel: MembershipsDetailsViewModel,
    private val canShare: Boolean,
    private val canEdit: Boolean,
    private val iconTint: Color
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // While loading, the row stays empty; once loaded, each button is decided independently.
        if (!state.isLoading) {
            val clubSettings = state.clubSettings
            val membership = state.membership
            // The e-sign action is only offered for an active membership that is not being cancelled
            if (clubSettings?.eSignEnabled == true && membership != null && !membership.isCancellationScheduled) {
                // Keying remember on viewModel keeps one click handler across recompositions and
                // rebuilds it only when the view model instance changes.
                IconButton(onClick = remember(viewModel) { BackClickAction(viewModel, 6) }) {
                    PrintActionIcon(iconTint)
                }
                // The spacer exists only with the print button, so no gap is left when that button
                // is hidden.
                Spacer(modifier = Modifier.width(dimensionResource(2131165503)))
            }
            // Either flag alone is enough to show the overflow button.
            if (canShare || canEdit) {
                IconButton(onClick = remember(viewModel) { BackClickAction(viewModel, 7) }) {
                    OverflowActionIcon(iconTint)
                }
            }
        }
    }
}
