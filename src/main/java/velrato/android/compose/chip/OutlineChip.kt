/*
 * Draws a pill-shaped Material 3 suggestion chip with a transparent fill and a 1dp border, showing
 * any mix of avatar, text and icon. The composable first works out which parts are present and
 * rejects a chip with neither text nor icon. It then picks the border and content colors from the
 * selection state. When text is present, the icon goes into the chip's own icon slot; without
 * text, the icon is drawn alone inside the label row.
 */
package velrato.android.compose.chip

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.SuggestionChipDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.R
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.theme.VirtuagymTypography as typography

/**
 * When selected is true, selectedColor replaces both the border and content colors. bold switches
 * the text to FontWeight.Bold only while selected; otherwise fontWeight is used.
 */
@Composable
fun OutlineChip(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle = typography.bodyMedium,
    icon: Painter? = null,
    avatar: Painter? = null,
    iconContentDescription: String? = null,
    selectedColor:Color,
    selected: Boolean,
    fontWeight: FontWeight = FontWeight.Normal,
    bold: Boolean = false,
    horizontalPadding: Dp = dimensionResource(id = R.dimen.spacing_large_small),
    onClick: () -> Unit,
) {
    val hasText = text.isNotEmpty()
    val hasIcon = icon != null
    val hasAvatar = avatar != null

    // An avatar does not count here, so an empty text with only an avatar still throws, during
    // composition.
    if (!hasText && !hasIcon) {
        throw IllegalArgumentException("OutlineChip must have either text or an icon")
    }

    val defaultBorderColor = colorResource(id = R.color.button_tertiary_stroke_color)
    val defaultContentColor = colorResource(id = R.color.dark_theme_text_primary)
    // For example, selected = true makes both values selectedColor; selected = false gives the
    // stroke resource color for the border and the primary text resource color for the content.
    val (borderColor, contentColor) =
        if (selected) selectedColor to selectedColor else defaultBorderColor to defaultContentColor

    // horizontalPadding is applied outside the chip's border and the height is at least 40dp.
    // RoundedCornerShape(50) is a 50 percent corner radius, which gives fully rounded ends.
    SuggestionChip(onClick = onClick, label = {
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The avatar is clipped to a 24dp circle and placed before the text. The non-null
            // assertion below depends on hasAvatar being derived from the same parameter.
            if (hasAvatar) {
                Image(
                    painter = avatar!!,
                    contentDescription = "user_picture",
                    modifier = Modifier
                        .clip(CircleShape)
                        .size(24.dp)
                )
            }
            if (hasText) {
                // Minimum text width: spacing_medium with an avatar, keyline2() when there is
                // neither an avatar nor an icon, and 0.dp for text plus an icon, so that chip is
                // only as wide as its text.
                val keyline = if (hasAvatar) dimensionResource(id = R.dimen.spacing_medium) else if (!hasIcon) keyline2() else 0.dp

                // Text is kept to one line; it is ellipsized unless an avatar is shown, in which
                // case overflow stays visible. Font padding is turned off.
                Text(
                    text = text,
                    modifier = Modifier.defaultMinSize(minWidth = keyline),
                    color = contentColor,
                    fontWeight = if (bold && selected) FontWeight.Bold else fontWeight,
                    textAlign = TextAlign.Center,
                    overflow = if (hasAvatar) TextOverflow.Visible else TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = style.copy(
                        fontSize = style.fontSize,
                        platformStyle = PlatformTextStyle(includeFontPadding = false),
                    ),
                )
            }
            // Icon-only chip: the icon sits in the label row, tinted with the content color.
            if (hasIcon && !hasText) {
                Icon(
                    painter = icon!!,
                    contentDescription = iconContentDescription,
                    tint = contentColor
                )
            }
        }
    }, modifier = modifier
        .padding(horizontal = horizontalPadding)
        .defaultMinSize(minHeight = 40.dp),
        icon =
        if (hasText && hasIcon) {
            {
                // Text plus icon: this lambda fills the chip's icon slot. Otherwise null is
                // passed, so no icon slot is laid out.
                Icon(
                    painter = icon!!,
                    contentDescription = iconContentDescription,
                    tint = contentColor
                )
            }
        } else null,
        shape = RoundedCornerShape(50),
        colors = SuggestionChipDefaults.suggestionChipColors(
            containerColor = colorResource(id = R.color.transparent),
            labelColor = contentColor,
            iconContentColor = contentColor,
        ),
        border = BorderStroke(width = 1.dp, color = borderColor)
    )
}
