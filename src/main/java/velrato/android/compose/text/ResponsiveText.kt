/*
 * Draws Text inside a Box and shrinks its font in 10% steps until the layout has no visual
 * overflow, hiding every pass until one fits. Remembered state carries the working style, the
 * first measured size and the latest width between compositions. A new text resets the style, the
 * width and drawing, but the first measured height is kept. The Box can be pinned to that height
 * and to the latest width, so its outer size stays the same while the font shrinks.
 */
package velrato.android.compose.text

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize

@Composable
fun ResponsiveText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    color: Color = colorResource(2131099877),
    textAlign: TextAlign = TextAlign.Start,
    maxLines: Int = 1,
    fitHeight: Boolean = true,
    alignment: Alignment = Alignment.CenterStart,
    fitWidth: Boolean = false,
) {
    var textStyle by remember { mutableStateOf(style) }
    var textHeight by remember { mutableStateOf<IntSize?>(null) }
    var needsDraw by remember { mutableStateOf(false) }
    var previousText by remember { mutableStateOf(text) }
    var textWidth by remember { mutableStateOf<Int?>(null) }

    // This runs during composition, before layout: a new string restarts fitting from the caller's
    // style and stays hidden until a pass fits.
    if (previousText != text) {
        needsDraw = false
        textStyle = style
        previousText = text
        textWidth = null
    }

    if (textStyle.fontWeight != style.fontWeight) {
        // Keep the font weight in sync with the given style without resetting the fitted size.
        textStyle = textStyle.copy(fontWeight = style.fontWeight)
    }

    // Only the first layout's size is used, since textHeight is set once, so smaller fonts later
    // do not shrink the box; before any layout the caller's modifier is used unchanged.
    val fitHeightModifier =
        if (fitHeight) {
            textHeight?.let {
                val density = LocalDensity.current
                modifier.height(with(density) { it.height.toDp() })
            } ?: modifier
        } else {
            modifier
        }

    val fitWidthModifier =
        if (fitWidth) {
            textWidth?.let {
                val density = LocalDensity.current
                fitHeightModifier.width(with(density) { it.toDp() })
            } ?: fitHeightModifier
        } else {
            fitHeightModifier
        }

    val onTextLayout: (TextLayoutResult) -> Unit = { textLayoutResult ->
        if (textHeight == null) {
            // Only the first layout is recorded, which was measured at the caller's full-size
            // style.
            textHeight = textLayoutResult.size
        }
        if (fitWidth) {
            textWidth = textLayoutResult.size.width
        }
        if (textLayoutResult.hasVisualOverflow) {
            // Shrink the font until the text fits; intermediate layouts stay hidden.
            textStyle = textStyle.copy(fontSize = textStyle.fontSize * 0.9f)
        } else {
            // Example: 20sp that overflows becomes 18sp, then 16.2sp; the first pass without
            // overflow turns drawing on.
            needsDraw = true
        }
    }

    val drawModifier =
        Modifier.drawWithContent {
            // While this is false, layout still runs but nothing is painted, so the oversized
            // passes in between are never shown.
            if (needsDraw) {
                drawContent()
            }
        }

    Box(
        modifier = fitWidthModifier,
        contentAlignment = alignment,
    ) {
        Text(
            text = previousText,
            modifier = drawModifier,
            color = color,
            textAlign = textAlign,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            onTextLayout = onTextLayout,
            style = textStyle,
        )
    }
}
