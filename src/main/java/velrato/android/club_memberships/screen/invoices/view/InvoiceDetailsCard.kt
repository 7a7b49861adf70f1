/*
 * Renders one invoice as a rounded, clickable card with a header row, a divider, the description
 * and, for unpaid invoices that have a pay link, a pay button. The header splits into a left
 * column with the invoice date and id and a right column with price, a receipt icon and a status
 * line. Two flags computed once at the top, isPaid and hasActivePayLink, decide the status colour,
 * the status text and whether the button appears. Tapping the card and tapping the button both
 * call onLinkClicked with invoice.payLink, which may be null.
 */
package velrato.android.club_memberships.screen.invoices.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import velrato.android.club_memberships.R
import velrato.android.common.domain.api.invoices.model.Invoice
import velrato.android.common.domain.api.invoices.model.InvoiceStatus
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DateFormatter.DateFormat
import velrato.android.compose.button.RoundedActionButton
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.theme.VirtuagymTypography

/**
 * spacing sets the inner padding and every vertical gap, while itemSpacing is only the gap between
 * the price and the receipt icon; callers must handle a null argument in onLinkClicked because the
 * card's click passes payLink even when there is none.
 */
@Composable
fun InvoiceDetailsCard(
    modifier: Modifier,
    invoice: Invoice,
    formatter: DateFormatter,
    spacing: Dp,
    itemSpacing: Dp,
    onLinkClicked: (String?) -> Unit
) {
    val isPaid = invoice.status == InvoiceStatus.PAID
    val hasActivePayLink = invoice.payLink != null
    // Every status other than PAID (PENDING and OUTSTANDING) gets gray_info, so only paid invoices
    // show the success colour.
    val invoiceStatusColor = when {
        !isPaid -> R.color.gray_info
        else -> R.color.athletic_positive_success
    }
    // The same shape is given to the Card and to clip below so the click ripple stays inside the
    // rounded corners.
    val shape = RoundedCornerShape(16.dp)

    Card(
        modifier = modifier,
        colors = CardDefaults.cardColors(containerColor = colorResource(R.color.cards_background)),
        elevation = CardDefaults.cardElevation(defaultElevation = 5.dp),
        shape = shape
    ) {
        // Modifier order matters: clip comes before clickable to bound the ripple, and padding
        // comes after clickable so the padded area is also part of the touch target.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .clickable { onLinkClicked(invoice.payLink) }
                .padding(spacing),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                // Both header columns carry weight(1f), so each takes half of the row and long
                // text ellipsizes instead of pushing the other column aside.
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = formatter.format(invoice.invoiceTimestamp, DateFormat._JANUARY_1),
                        color = colorResource(R.color.gray_dark),
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        style = VirtuagymTypography.bodyLarge,
                    )
                    Spacer(modifier = Modifier.height(spacing))
                    Text(
                        text = "${stringResource(R.string.invoices_id)}: ${invoice.invoiceId}",
                        color = colorResource(R.color.gray_medium),
                        style = VirtuagymTypography.bodySmall,
                    )
                }
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.End,
                ) {
                    Row(
                        modifier = Modifier.wrapContentWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Price and currency are joined with a single space in that order.
                        Text(
                            text = "${invoice.price} ${invoice.currency}",
                            color = colorResource(R.color.gray_dark),
                            fontWeight = FontWeight.Normal,
                            overflow = TextOverflow.Ellipsis,
                            style = VirtuagymTypography.bodyMedium,
                        )
                        Spacer(modifier = Modifier.width(itemSpacing))
                        Icon(
                            painter = painterResource(id = R.drawable.ic_receipt_24dp),
                            contentDescription = "",
                            modifier = Modifier.size(20.dp),
                            tint = colorResource(R.color.gray_medium)
                        )
                    }
                    // Used as an expression with no else branch, so the compiler requires every
                    // InvoiceStatus to be covered here; adding a status means adding a branch.
                    val statusText = when (invoice.status) {
                        InvoiceStatus.PAID -> {
                            // A PAID invoice must carry a paidTimestamp, since the non-null
                            // assertion throws if it is null.
                            val formattedPaidTimestamp = formatter.format(invoice.paidTimestamp!!, DateFormat._JANUARY_1)
                            "${stringResource(R.string.invoices_paid)}: $formattedPaidTimestamp"
                        }

                        InvoiceStatus.PENDING -> stringResource(R.string.invoices_pending)

                        // With a pay link the pay button below is shown instead of a status label
                        InvoiceStatus.OUTSTANDING -> if (hasActivePayLink) {
                            ""
                        } else {
                            stringResource(R.string.invoices_outstanding)
                        }
                    }
                    // The spacer and status Text are emitted even when statusText is empty, so the
                    // right column keeps the same height for every status.
                    Spacer(modifier = Modifier.height(spacing))
                    // maxLines = 1 with no overflow argument cuts a long status off at the edge
                    // rather than wrapping it.
                    Text(
                        text = statusText,
                        color = colorResource(invoiceStatusColor),
                        style = VirtuagymTypography.labelMedium,
                        maxLines = 1
                    )
                }
            }
            // Spacers on both sides of the divider keep the header and description apart by
            // spacing each.
            Spacer(modifier = Modifier.height(spacing))
            HorizontalDivider(
                color = colorResource(R.color.dividers)
            )
            Spacer(modifier = Modifier.height(spacing))

            Text(
                text = invoice.description,
                color = colorResource(R.color.gray_medium),
                style = VirtuagymTypography.bodySmall,
            )

            // PENDING also counts as not paid, so a pending invoice with a pay link shows both the
            // pending label and this button, while an outstanding one with a link shows an empty
            // status and the button; a paid invoice never gets the button.
            if (!isPaid && hasActivePayLink) {
                Spacer(modifier = Modifier.height(spacing))
                // The label joins the pay-via string and paymentMethodFormatted with a space, and
                // the click goes to the same callback as the card itself.
                RoundedActionButton(
                    text = "${stringResource(R.string.invoices_pay_via)} ${invoice.paymentMethodFormatted}",
                    textColor = Color.White,
                    backgroundColor = accentColor(),
                    textStyle = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    onClick = {
                        onLinkClicked(invoice.payLink)
                    }
                )
            }
        }
    }
}
