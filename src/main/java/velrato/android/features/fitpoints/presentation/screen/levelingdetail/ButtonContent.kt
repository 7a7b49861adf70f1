/*
 * Builds a composable lambda that lays out the button icon and a ButtonText in one row, spaced 8
 * dp apart and centred vertically, with a flag that decides their order.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp

// Icon and text of the button, with the icon placed first or last.
internal fun buttonContent(imagePainter: Painter, isImageFirst: Boolean): @Composable () -> Unit =
        {
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // When isImageFirst is true the icon comes before the text; when it is false the
                // icon comes after it.
                if (isImageFirst) {
                    ButtonIcon(imagePainter)
                    ButtonText()
                } else {
                    ButtonText()
                    ButtonIcon(imagePainter)
                }
            }
        }
