/*
 * Draws one group title for the invoices list: a full-width row on a tinted background holding the
 * bold title, followed by a gap.
 */
package velrato.android.club_memberships.screen.invoices.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import velrato.android.club_memberships.R
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Called inside stickyHeader for each group. spacing sets both the title's vertical padding and
 * the gap below it. keyLine1Minus4 gives the horizontal inset that the invoice cards also use.
 */
@Composable
fun LazyItemScope.InvoicesSectionHeader(title: String, spacing: Dp, keyLine1Minus4: Dp) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.black_6p)),
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = title,
            modifier = Modifier.padding(horizontal = keyLine1Minus4, vertical = spacing),
            color = colorResource(R.color.black_60p),
            fontWeight = FontWeight.Bold,
            style = VirtuagymTypography.headlineLarge,
        )
    }
    // Separates the title from the first invoice card of its group.
    Spacer(modifier = Modifier.height(spacing))
}
