/*
 * Draws the overflow menu icon in the given tint.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import velrato.android.club_memberships.R

@Composable
internal fun OverflowActionIcon(
    iconTint: Color,
) {
    // The content description is a fixed, untranslated string rather than a string resource.
    Icon(
        painter = painterResource(id = R.drawable.ic_more_menu_vert),
        contentDescription = "overflow_action",
        tint = iconTint,
    )
}
