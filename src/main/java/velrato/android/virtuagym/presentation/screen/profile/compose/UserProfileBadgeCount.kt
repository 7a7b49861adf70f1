/*
 * Draws a red count badge inside a Box, with the count shown as white, centered, semi-bold
 * large-label digits.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Badge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import velrato.android.compose.theme.VirtuagymTypography

@Composable
internal fun BoxScope.UserProfileBadgeCount(
    count: Int
) {
    // A zero or negative count draws nothing, so no empty red badge appears; a count of 3 shows a
    // badge reading "3".
    if (count > 0) {
        Badge(
            containerColor = colorResource(velrato.android.common.R.color.red),
            contentColor = Color.White
        ) {
            // The text sets white itself, matching the badge's white content color.
            Text(
                text = count.toString(),
                color = Color.White,
                textAlign = TextAlign.Center,
                style = VirtuagymTypography.labelLarge.copy(fontWeight = FontWeight.SemiBold)
            )
        }
    }
}
