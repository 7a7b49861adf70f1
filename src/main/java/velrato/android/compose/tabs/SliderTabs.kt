/*
 * Draws a pill-shaped row of text tabs whose selection comes from the pager's current page. Both
 * the row's selectedTabIndex and each tab's isSelected read pagerState.currentPage, so the
 * highlight follows the pager however it moves. A tap does not change the pager here; it only
 * passes the tapped index to onPageSelected.
 */
package velrato.android.compose.tabs

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalUseFallbackRippleImplementation
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.text.ResponsiveText
import velrato.android.compose.theme.VirtuagymTypography

@Composable
fun SliderTabs(
    modifier: Modifier,
    items: ArrayList<String>,
    pagerState: PagerState,
    selectedColor: Color,
    onPageSelected: (Int) -> Unit
) {
    // The indicator and divider slots are left empty, so selection shows only through each tab's
    // own background, text colour and weight.
    TabRow(
        selectedTabIndex = pagerState.currentPage,
        modifier = modifier
            .height(36.dp)
            .clip(RoundedCornerShape(20)),
        containerColor = colorResource(velrato.virtuagym.client.android.R.color.slider_bg),
        indicator = {
            // Leave empty to hide indicator
        },
        divider = {
            // Hide divider
        },
    ) {
        // Each string becomes one tab whose index is its position in items; an empty list gives a
        // row with no tabs.
        items.forEachIndexed { index, item ->
            val isSelected = pagerState.currentPage == index
            var textStyle = VirtuagymTypography.bodyMedium
            var textColor = colorResource(velrato.virtuagym.client.android.R.color.text_color_primary)
            // Every tab starts with the row's own background colour, so unselected tabs blend into
            // the container.
            var tabModifier = Modifier
                .padding(horizontal = 2.dp)
                .height(34.dp)
                .clip(RoundedCornerShape(20))
                .background(colorResource(velrato.virtuagym.client.android.R.color.slider_bg))

            if (isSelected) {
                // A second background is added after the clip and is drawn over the first one,
                // giving the selected tab its own fill inside the same rounded shape.
                tabModifier = tabModifier.background(colorResource(velrato.virtuagym.client.android.R.color.secondary_50))
                textColor = selectedColor
                // Bold is applied to a copy, so the shared typography style is left unchanged.
                textStyle = textStyle.copy(fontWeight = FontWeight.Bold)
            }

            // The fallback ripple implementation is switched off for the tab inside this provider.
            CompositionLocalProvider(LocalUseFallbackRippleImplementation provides false) {
                Tab(
                    selected = isSelected,
                    onClick = { onPageSelected(index) },
                    modifier = tabModifier,
                    text = {
                        ResponsiveText(
                            text = item,
                            style = textStyle,
                            color = textColor
                        )
                    }
                )
            }
        }
    }
}
