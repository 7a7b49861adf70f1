/*
 * Blank list item of a fixed height. The screen adds one after each invoice group, using keyLine1
 * as the height.
 */
package velrato.android.club_memberships.screen.invoices.view

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun LazyItemScope.InvoicesSpacerItem(spacing: Dp) {
    Spacer(modifier = Modifier.height(spacing))
}
