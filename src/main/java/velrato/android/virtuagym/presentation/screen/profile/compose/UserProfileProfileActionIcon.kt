/*
 * Draws a caller-supplied painter as a white 24 dp icon.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

@Composable
internal fun ProfileActionIcon(
    painter: Painter
) {
    // The null contentDescription makes screen readers skip the icon, so any label must come from
    // the surrounding element.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color.White
    )
}
