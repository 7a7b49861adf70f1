/*
 * Draws a fixed drawable resource as a 20 dp icon tinted with the color given at construction,
 * which is the only thing that differs between instances.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/**
 * Small info icon shown on the memberships details screen.
 */
internal class MembershipsDetailsInfoIcon(
    private val tint: Color
) {
    @Composable
    operator fun invoke() {
        // Accessibility services read contentDescription for this icon.
        Icon(
            painter = painterResource(2131231384),
            contentDescription = "info_action",
            modifier = Modifier.size(20.dp),
            tint = tint
        )
    }
}
