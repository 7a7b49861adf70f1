/*
 * Shows tabs as a horizontally scrolling row of filter chips, each showing a text or an icon.
 * Selection is read from pagerState.currentPage, while a tap only reports its index through
 * onTabSelected. The caller must therefore move the pager before the tapped chip shows as
 * selected.
 */
package velrato.android.compose.tabs

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import velrato.android.compose.extensions.keyline1

/** Tabs as a row of chips; the pager's page is the selected chip. */
@Composable
fun ChipTabs(modifier: Modifier, items: List<TabItem>, pagerState: PagerState, selectedColor: Color, onTabSelected: (Int) -> Unit) {
    // horizontalScroll comes before the padding, so the padding scrolls with the chips.
    Row(
        modifier.horizontalScroll(rememberScrollState()).padding(horizontal = keyline1()),
        horizontalArrangement = Arrangement.spacedBy(keyline1()),
    ) {
        // index is the position in items and is compared with the pager page, so items must be in
        // the same order as the pages.
        items.forEachIndexed { index, item ->
            FilterChip(
                selected = pagerState.currentPage == index,
                onClick = { onTabSelected(index) },
                label = {
                    when (item) {
                        is TabItem.TextTab -> Text(item.text)
                        is TabItem.IconTab -> Icon(item.icon, contentDescription = item.contentDescription)
                    }
                },
                colors = FilterChipDefaults.filterChipColors(selectedContainerColor = selectedColor, selectedLabelColor = Color.White),
            )
        }
    }
}
