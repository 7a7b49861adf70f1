/*
 * Placeholder row that stands in as the only list item when the invoice list is empty, showing a
 * centred empty-state message and icon tinted with the brand colour.
 */
package velrato.android.club_memberships.screen.invoices.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.club_memberships.R
import velrato.android.compose.emptystate.OldEmptyState

@Composable
fun LazyItemScope.EmptyInvoicesItem(heightScreen: Float, keyLine1Minus4: Dp, brandColor: Color) {
    // The height is 60% of the passed screen height, read as dp. For example, 800 gives 480.dp,
    // which puts the message well down the screen. The horizontal inset matches the one the
    // invoice cards use.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height((heightScreen * 0.6f).dp)
            .padding(horizontal = keyLine1Minus4),
        contentAlignment = Alignment.Center
    ) {
        OldEmptyState(
            text = stringResource(R.string.no_invoices),
            iconResId = R.drawable.ic_default_header_sales,
            highlightColor = brandColor
        )
    }
}
