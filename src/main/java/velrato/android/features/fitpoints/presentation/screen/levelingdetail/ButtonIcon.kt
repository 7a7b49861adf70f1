/*
 * Draws a painter as a 24 dp icon tinted with the controlAccent colour resource, for use inside
 * buttonContent.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp
import velrato.android.features.fitpoints.R

/**
 * The content description is null, so accessibility services skip the icon itself.
 */
internal val ButtonIcon: @Composable (Painter) -> Unit = { painter ->
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = colorResource(id = R.color.controlAccent)
    )
}
