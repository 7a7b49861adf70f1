/*
 * Compose building blocks of the membership details screen, each a card over the state's
 * membership or over a list of earlier memberships. Every card that reads state.membership returns
 * without drawing while it is null. The previous memberships column takes its list directly. The
 * cards share a private white, rounded, elevated card and a label-over-value row. All clicks come
 * in as lambdas, so these composables only choose texts and decide which buttons to show.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.club_memberships.R
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel
import velrato.android.common.domain.api.memberships.model.ClubMembershipsItem
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1Minus4Dp
import velrato.android.compose.theme.VirtuagymTypography

/** Status, name, add-ons and contract dates of the membership, as on the overview. */
@Composable
internal fun MembershipOverviewCard(modifier: Modifier, state: MembershipsDetailsState, dateFormatter: DateFormatter) {
    val membership = state.membership ?: return
    // MembershipsDetailsCard gets a no-op click, so tapping it does nothing here, and contractDbId
    // is widened to Long for its id parameter.
    MembershipsDetailsCard(modifier, membership, dateFormatter, membership.contractDbId.toLong(), onClick = {})
}

/** The contract: its dates, price, payment method, discounts and add-ons. */
@Composable
internal fun MembershipOfficialCard(
    modifier: Modifier,
    state: MembershipsDetailsState,
    dateFormatter: DateFormatter,
    viewModel: MembershipsDetailsViewModel,
) {
    // The content composable receives the whole state, so the membership is only tested here, not
    // unwrapped.
    if (state.membership == null) return
    DetailsCard(modifier) {
        MembershipDetailsCardContent(state, dateFormatter, viewModel, accentColor())
    }
}

/** How the membership is paid and renewed, with the way to the member's invoices. */
@Composable
internal fun BillingDetailsCard(
    state: MembershipsDetailsState,
    onBillingDetailsClick: () -> Unit,
    onManagePaymentMethodsClick: () -> Unit,
    onManageAutoPayClick: () -> Unit,
    modifier: Modifier,
    onInvoicesClick: () -> Unit,
    onClickAutoPayCta: () -> Unit,
) {
    val membership = state.membership ?: return
    // The whole card is clickable, and each labelled row has its own handler too. A tap on a row
    // goes to the row, as the innermost clickable takes it.
    DetailsCard(modifier.clickable(onClick = onBillingDetailsClick)) {
        LabelledValue(stringResource(R.string.payment_method), membership.paymentMethod, onManagePaymentMethodsClick)
        // Shows a localized on or off, chosen by isAutoRenewed.
        LabelledValue(
            stringResource(R.string.membership_auto_renew),
            stringResource(if (membership.isAutoRenewed) R.string.common_on else R.string.common_off),
            onManageAutoPayClick,
        )
        TextButton(onClick = onClickAutoPayCta) {
            Text(stringResource(R.string.membership_auto_renew_info), color = accentColor())
        }
        BillingInfoText(onInvoicesClick, accentColor())
    }
}

/** When the membership renews or ends, and the pause and end actions the club allows. */
@Composable
internal fun AutomaticAndCancellation(
    modifier: Modifier,
    state: MembershipsDetailsState,
    onPauseMembershipClick: () -> Unit,
    onCancelMembershipClick: () -> Unit,
    canEndMembership: Boolean,
    canPauseMembership: Boolean,
) {
    val membership = state.membership ?: return
    DetailsCard(modifier) {
        Text(
            text = stringResource(
                when {
                    // Order matters: a scheduled cancellation wins even while auto-renew is on.
                    // For example, both flags true gives the cancellation text.
                    membership.isCancellationScheduled -> R.string.membership_cancellation_scheduled
                    membership.isAutoRenewed -> R.string.membership_renews_automatically
                    else -> R.string.membership_ends_with_contract
                }
            ),
            style = VirtuagymTypography.bodyMedium,
        )
        // Both actions depend only on the flags passed in, not on the membership, so the caller
        // decides what the club allows.
        if (canPauseMembership) {
            TextButton(onClick = onPauseMembershipClick) {
                Text(stringResource(R.string.clubs_pause_membership), color = accentColor(), fontWeight = FontWeight.Bold)
            }
        }
        // The cancel action uses the orange-to-red color to set it apart from the accent-colored
        // pause action.
        if (canEndMembership) {
            TextButton(onClick = onCancelMembershipClick) {
                Text(stringResource(R.string.manage_membership_cancel_membership), color = colorResource(R.color.vg_orange_to_red), fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** The member's earlier memberships, one overview card each. */
@Composable
internal fun PreviousMembershipCard(modifier: Modifier, previousMemberships: List<ClubMembershipsItem>, dateFormatter: DateFormatter) {
    // An empty list gives an empty Column.
    Column(modifier) {
        previousMemberships.forEach {
            // Every card, the last one included, gets bottom spacing.
            MembershipsDetailsCard(Modifier.padding(bottom = contentSpacing()), it, dateFormatter, it.contractDbId.toLong(), onClick = {})
        }
    }
}

@Composable
private fun DetailsCard(modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    // The caller's modifier comes first in the chain, and full width is always added after it.
    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(dimensionResource(R.dimen.default_large_corner_radius)),
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.white)),
        elevation = CardDefaults.cardElevation(defaultElevation = dimensionResource(R.dimen.default_elevation)),
    ) {
        // keyline1Minus4Dp pads every side of the content column.
        Column(Modifier.padding(keyline1Minus4Dp()), content = content)
    }
}

@Composable
private fun LabelledValue(label: String, value: String, onClick: () -> Unit) {
    // clickable comes before padding, so the bottom spacing is part of the tap area.
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(bottom = contentSpacing())) {
        Text(label, color = colorResource(R.color.color_on_surface_low_emphasis), style = VirtuagymTypography.bodyMedium)
        Text(value, color = colorResource(R.color.color_on_surface), style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold))
    }
}
