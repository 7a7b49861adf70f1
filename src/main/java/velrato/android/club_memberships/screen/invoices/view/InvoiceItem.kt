/*
 * Renders one invoice of a group as a details card followed by a gap, and sends taps on the card's
 * link to the view model.
 */
package velrato.android.club_memberships.screen.invoices.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import velrato.android.club_memberships.screen.invoices.model.InvoicesOverviewViewModel
import velrato.android.common.domain.api.invoices.model.Invoice
import velrato.android.common.domain.conversion.DateFormatter

@Composable
fun LazyItemScope.InvoiceItem(invoiceList: List<Invoice>, index: Int, spacing: Dp, dateFormatter: DateFormatter, keyLine1Minus4: Dp, keyLine1: Dp, viewModel: InvoicesOverviewViewModel) {
    // The index must lie within invoiceList. The screen passes indices from items(invoices.size)
    // for this same list.
    val invoice = invoiceList[index]
    // Remembered per view model, so the click handler stays the same object across recompositions.
    // Each card binds its own invoice when its link is tapped.
    val onInvoiceClick: (Invoice) -> Unit = remember(viewModel) { { clickedInvoice: Invoice -> viewModel.onInvoiceClicked(clickedInvoice) } }
    InvoiceDetailsCard(
        modifier = Modifier.padding(horizontal = keyLine1Minus4),
        invoice = invoice,
        formatter = dateFormatter,
        itemSpacing = keyLine1,
        spacing = spacing,
        onLinkClicked = { onInvoiceClick(invoice) }
    )
    // Sets the gap between one card and the next.
    Spacer(modifier = Modifier.height(spacing))
}
