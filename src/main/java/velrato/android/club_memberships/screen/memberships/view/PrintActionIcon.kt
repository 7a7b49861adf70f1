/*
 * Draws the print icon in the given tint, in the same way as OverflowActionIcon apart from the
 * drawable and the description.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import velrato.android.club_memberships.R

@Composable
internal fun PrintActionIcon(
    iconTint: Color,
) {
    // The description is a fixed literal, not a localized resource.
    Icon(
        painter = painterResource(id = R.drawable.ic_print),
        contentDescription = "print_action",
        tint = iconTint,
    )
}
