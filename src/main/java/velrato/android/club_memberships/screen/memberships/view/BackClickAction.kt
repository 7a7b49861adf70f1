package velrato.android.club_memberships.screen.memberships.view

import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel

/** Click handler of the details screen's buttons that close it; index names the button (6 e-sign, 7 share). */
internal class BackClickAction(
    private val viewModel: MembershipsDetailsViewModel,
    @Suppress("unused") private val index: Int = 0,
) : () -> Unit {

    override fun invoke() = viewModel.onBackClicked()
}
