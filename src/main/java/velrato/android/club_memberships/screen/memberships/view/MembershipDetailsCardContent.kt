/*
 * Renders the body of a membership details card from a MembershipsDetailsState. The card has a
 * start/end date row, a price/payment row, and then discount and add-on sections that appear only
 * when they have entries. Each two-column row reports its own height after layout into a
 * remembered state, and that state sizes the vertical divider between its columns. So layout
 * measures the row, the listener writes the height, and the divider recomposes at that height.
 * Every date goes through the supplied DateFormatter with the same hyphenated format. The only
 * interaction is the back icon, which forwards clicks to the view model, and the whole card is
 * dimmed when the membership is paused.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import velrato.android.club_memberships.R
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsState
import velrato.android.club_memberships.screen.memberships.model.MembershipsDetailsViewModel
import velrato.android.common.domain.api.memberships.model.MembershipStatus
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

/**
 * The caller must supply a state whose membership is already set. The tint colours only the back
 * arrow icon; all other colours come from resources.
 */
@Composable
internal fun MembershipDetailsCardContent(
    state: MembershipsDetailsState,
    dateFormatter: DateFormatter,
    viewModel: MembershipsDetailsViewModel,
    tint: Color
) {
    // The not-null assertion throws a NullPointerException when the state has no membership, so
    // this composable relies on being shown only once a membership is present.
    val membership = state.membership!!

    // Only PAUSED changes the opacity, to 40%. Because alpha is applied on the outer Box, it fades
    // every child, including the dividers and the back button, but it does not stop the button
    // from receiving clicks.
    Box(modifier = Modifier.alpha(alpha = if (membership.status == MembershipStatus.PAUSED) 0.4f else 1.0f)) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // 56.dp is the divider height for the first frame, before the row has been measured;
            // later frames use the measured value. For example, a row measured at 168 px on a
            // density of 3.0 becomes 56.dp.
            var dateHeightDP = remember { mutableStateOf(56.dp) }
            // The density converts the pixel height reported by layout into dp. Keying the
            // listener on it rebuilds the conversion if the density changes.
            val density = LocalDensity.current
            // Keeps the vertical divider as tall as the row it separates
            val dateHeightListener = remember(density) {
                { coordinates: LayoutCoordinates ->
                    dateHeightDP.value = with(density) { coordinates.size.height.toDp() }
                }
            }
            // The listener receives this row's full size. The row wraps its tallest child, and the
            // divider is one of those children. So the measured height never drops below the
            // divider's current height: columns only 40.dp tall still give a 56.dp row, because
            // the initial 56.dp divider holds it there.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.cardview_padding_base))
                    .onGloballyPositioned(dateHeightListener),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                // This column and the end-date Box both use weight 1f, so they split equally
                // whatever width remains after the divider and the horizontal padding.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = dimensionResource(R.dimen.cardview_padding_half)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.contract_start_date),
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.bodyMedium,
                        color = colorResource(R.color.color_on_surface_low_emphasis)
                    )
                    // Passes the contract start date to the formatter with the hyphenated format
                    // and the true flag, the same arguments used for every date on this card.
                    Text(
                        text = dateFormatter.format(
                            membership.contractStartDate,
                            DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                            true
                        ),
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        color = colorResource(R.color.color_on_surface)
                    )
                }
                // The height comes from the measured state, so the divider lags one layout pass
                // behind the row. The keyline padding adds space on both sides of the line.
                VerticalDivider(
                    modifier = Modifier
                        .height(dateHeightDP.value)
                        .padding(horizontal = keyline1()),
                    color = colorResource(R.color.color_divider)
                )

                // A Box rather than a Column lets the back button overlay the top-end corner of
                // the end-date content.
                Box(modifier = Modifier
                    .weight(1f)
                    .padding(vertical = dimensionResource(R.dimen.cardview_padding_half))) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Only the heading depends on whether a cancellation is scheduled. The
                        // date shown below it is contractEndDate in both cases.
                        val endDateLabel = if (membership.isCancellationScheduled) {
                            stringResource(R.string.membership_contract_cancellation_date)
                        } else {
                            stringResource(R.string.available_until)
                        }
                        // Giving the label weight 1f inside its own Row lets it take the full
                        // column width, so long labels wrap instead of pushing the layout wider.
                        Row {
                            Text(
                                text = endDateLabel,
                                modifier = Modifier.weight(1f),
                                textAlign = TextAlign.Start,
                                style = virtuagymTypography.bodyMedium,
                                color = colorResource(R.color.color_on_surface_low_emphasis)
                            )
                        }
                        Text(
                            text = dateFormatter.format(
                                membership.contractEndDate,
                                DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                                true
                            ),
                            textAlign = TextAlign.Start,
                            style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                            color = colorResource(R.color.color_on_surface)
                        )
                    }
                    // The button is declared after the Column, so it draws on top of the label at
                    // the top-end corner, shrunk to 22.dp. A click calls onBackClicked on the view
                    // model and does nothing else here.
                    IconButton(
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .size(22.dp),
                        onClick = { viewModel.onBackClicked() },
                        content = { Icon(Icons.Default.ArrowBack, "", tint = tint) }
                    )

                }
            }

            // Separates the date row from the price row across the full card width, outside the
            // rows' horizontal padding.
            HorizontalDivider(
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(R.color.color_divider)
            )

            // This state is separate from the date row's, so each divider follows only its own
            // row. It starts from the same 56.dp first-frame value and has the same floor effect.
            var priceHeightDP = remember { mutableStateOf(56.dp) }
            // Keeps the vertical divider as tall as the row it separates
            val priceHeightListener = remember(density) {
                { coordinates: LayoutCoordinates ->
                    priceHeightDP.value = with(density) { coordinates.size.height.toDp() }
                }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(R.dimen.cardview_padding_base))
                    .onGloballyPositioned(priceHeightListener),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start
            ) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = dimensionResource(R.dimen.cardview_padding_half)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.price),
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.bodyMedium,
                        color = colorResource(R.color.color_on_surface_low_emphasis)
                    )
                    // fullPriceText is displayed exactly as the membership provides it; no
                    // currency or number formatting is done here.
                    Text(
                        text = membership.fullPriceText,
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        color = colorResource(R.color.color_on_surface)
                    )
                }
                VerticalDivider(
                    modifier = Modifier
                        .height(priceHeightDP.value)
                        .padding(horizontal = keyline1()),
                    color = colorResource(R.color.color_divider)
                )
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = dimensionResource(R.dimen.cardview_padding_half)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.payment_method),
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.bodyMedium,
                        color = colorResource(R.color.color_on_surface_low_emphasis)
                    )
                    // paymentMethod is also shown verbatim.
                    Text(
                        text = membership.paymentMethod,
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                        color = colorResource(R.color.color_on_surface)
                    )
                }
            }

            // When there are no discounts, both the section and its leading divider are skipped,
            // so the card ends at the price row unless add-ons exist.
            if (membership.discounts.isNotEmpty()) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.color_divider)
                )
                // The bottom padding uses a different dimension from the add-on section. The last
                // discount also keeps its own labelSpacing bottom padding inside this column.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(R.dimen.cardview_padding_base),
                            top = dimensionResource(R.dimen.cardview_padding_half),
                            end = dimensionResource(R.dimen.cardview_padding_base),
                            bottom = dimensionResource(R.dimen.cardview_padding_quarter_and_a_half)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // Each discount repeats the discount heading, then a name/amount line and a
                    // date-range line, in list order.
                    membership.discounts.forEach { discount ->
                        val discountStart = dateFormatter.format(
                            discount.startDate,
                            DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                            true
                        )

                        // A discount with no end date is shown as running until the contract end.
                        // For example, a discount starting on the contract start date with a null
                        // end displays the same range as the whole contract.
                        val discountEnd = discount.endDate ?: membership.contractEndDate
                        val formattedDiscountEnd = dateFormatter.format(
                            discountEnd,
                            DateFormatter.DateFormat._01_01_1970_HYPHENATED,
                            true
                        )

                        Text(
                            text = stringResource(R.string.membership_discount),
                            textAlign = TextAlign.Start,
                            style = virtuagymTypography.bodyMedium,
                            color = colorResource(R.color.color_on_surface_low_emphasis)
                        )
                        // The name and amount are joined with a spaced vertical bar. The
                        // amountText is shown as given, without the currency sign that add-on
                        // prices get.
                        Text(
                            text = "${discount.name} | ${discount.amountText}",
                            textAlign = TextAlign.Start,
                            style = virtuagymTypography.bodyLarge.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            color = colorResource(R.color.color_on_surface)
                        )
                        // The labelSpacing bottom padding separates consecutive discount entries
                        // from each other.
                        Text(
                            text = "$discountStart - $formattedDiscountEnd",
                            modifier = Modifier.padding(bottom = labelSpacing()),
                            textAlign = TextAlign.Start,
                            style = virtuagymTypography.bodyMedium,
                            color = colorResource(R.color.color_on_surface_variant)
                        )
                    }
                }
            }

            // Like discounts, add-ons get a leading divider and a section only when the list is
            // non-empty. Unlike discounts, a single heading covers all entries.
            if (membership.addons.isNotEmpty()) {
                HorizontalDivider(
                    modifier = Modifier.fillMaxWidth(),
                    color = colorResource(R.color.color_divider)
                )
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            horizontal = dimensionResource(R.dimen.cardview_padding_base),
                            vertical = dimensionResource(R.dimen.cardview_padding_half)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = stringResource(R.string.membership_contract_addon_title),
                        textAlign = TextAlign.Start,
                        style = virtuagymTypography.bodyMedium,
                        color = colorResource(R.color.color_on_surface_medium_emphasis)
                    )

                    // The membership's currency sign is placed directly before the add-on price
                    // with no space. For example, a sign "$" and a priceText "5.00" render as
                    // "Name | $5.00".
                    membership.addons.forEach { addOn ->
                        Text(
                            text = "${addOn.name} | ${membership.currencySign}${addOn.priceText}",
                            textAlign = TextAlign.Start,
                            style = virtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
                            color = colorResource(R.color.color_on_surface)
                        )
                    }

                }
            }
        }
    }
}
