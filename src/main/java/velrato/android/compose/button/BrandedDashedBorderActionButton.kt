/*
 * Draws a square tappable tile with a dashed outline, an icon and an optional label, all tinted
 * with one color given by the caller. The outline is painted in drawBehind, so it needs no extra
 * layout node and sits under the icon and text.
 */
package velrato.android.compose.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

@Composable
fun BrandedDashedBorderActionButton(
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int? = null,
    label: String? = null,
    color: Color,
    iconSize: Dp = 20.dp,
    onButtonClick: () -> Unit,
) {
    // The default size comes from material_cardview_min_width. Because size follows the caller's
    // modifier, a size set by the caller is applied first and takes precedence.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = modifier
            .size(dimensionResource(R.dimen.material_cardview_min_width))
            .drawBehind {
                // Dashed outline in the button color
                drawRoundRect(
                    color = color,
                    style = Stroke(
                        width = 2.dp.toPx(),
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
                    )
                )
            }
            .clickable { onButtonClick() },
    ) {
        // The column fills the box and centres its children both ways, so the TopStart alignment
        // of the box has no visible effect.
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // When iconRes is null the plus drawable is shown, which makes the default tile an add
            // button that matches the fixed content description.
            Icon(
                painter = painterResource(id = iconRes ?: R.drawable.ic_plus),
                contentDescription = "Add button",
                modifier = Modifier.size(iconSize),
                tint = color
            )
            // The spacer is added only together with a label, so a lone icon stays exactly centred
            // instead of being shifted up by an empty gap.
            if(label != null){
                Spacer(Modifier.height(dimensionResource(R.dimen.vg_spacing_half)))
                Text(
                    text = label,
                    color = color,
                    fontWeight = FontWeight.Medium,
                    style = virtuagymTypography.titleSmall
                )
            }
        }
    }
}
