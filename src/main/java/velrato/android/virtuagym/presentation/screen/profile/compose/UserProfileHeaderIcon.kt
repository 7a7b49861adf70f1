/*
 * Draws a white 24 dp settings icon inside a Box and sends a SETTINGS header click to the callback
 * when it is tapped.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel

@Composable
internal fun BoxScope.UserProfileHeaderIcon(onClick: (action: UserProfileViewModel.HeaderClickAction) -> Unit) {
    // The interaction source is remembered so the same instance survives recomposition; with
    // indication set to null below, taps show no ripple or press highlight.
    val interactionSource = remember { MutableInteractionSource() }
    // The settings string is also the icon's accessibility label for screen readers.
    Icon(
        painter = painterResource(R.drawable.ic_settings),
        contentDescription = stringResource(R.string.settings),
        modifier = Modifier
            .size(24.dp)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = { onClick(UserProfileViewModel.HeaderClickAction.SETTINGS) }
            ),
        tint = Color.White
    )
}
