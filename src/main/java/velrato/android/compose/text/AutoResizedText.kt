/*
 * Shows a Material Text whose font size changes only when the system font scale is above 1.3. In
 * that case the starting size is divided by the font scale. Each layout pass that finds a line as
 * wide as the layout then shrinks the remembered style in proportion. That write recomposes and
 * lays the text out again, and this repeats until no line reaches the full width or the floor size
 * is reached.
 */
package velrato.android.compose.text

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

@Composable
fun AutoResizedText(
    modifier: Modifier = Modifier,
    text: String,
    style: TextStyle,
    color: Color,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
    minFontSize: TextUnit = 6.sp,
    maxFontSize: TextUnit = style.fontSize,
    textAlign: TextAlign = TextAlign.Start
) {
    val fontScale = LocalDensity.current.fontScale
    // Example: fontScale 2 and maxFontSize 20sp give 10sp; if the result falls below minFontSize,
    // minFontSize is used instead.
    val maxFontSizeForDevice =
        if (fontScale > 1.3f) {
            with(1f / fontScale) {
                val calculatedFontSize = this * maxFontSize.value
                if (calculatedFontSize < minFontSize.value) minFontSize else calculatedFontSize.sp
            }
        } else {
            maxFontSize
        }
    // This is the floor for shrinking at layout time; at high font scales it is 80% of
    // minFontSize, so 6sp becomes 4.8sp and can go below the clamp used for the starting size.
    val minFontSizeForDevice =
        if (fontScale > 1.3f) {
            (minFontSize.value * 0.80f).sp
        } else {
            minFontSize
        }

    // Remember is keyed on style and the device max size, so the shrunken size is kept across
    // recompositions but reset when style or fontScale changes.
    var textStyle by remember(style, maxFontSizeForDevice) { mutableStateOf(style.copy(fontSize = maxFontSizeForDevice)) }
    var needsDraw by remember { mutableStateOf(false) }

    val onTextLayout: (TextLayoutResult) -> Unit = { textLayoutResult ->
        if (fontScale > 1.3f) {
            for (lineIndex in 0 until textLayoutResult.lineCount) {
                val lineWidth = textLayoutResult.getLineRight(lineIndex) - textLayoutResult.getLineLeft(lineIndex)
                if (lineWidth >= textLayoutResult.size.width) {
                    val fontSizeReductionPct = (textLayoutResult.size.width * 1.0f) / lineWidth
                    val newFontSize = textStyle.fontSize * fontSizeReductionPct
                    if (newFontSize < minFontSizeForDevice) {
                        textStyle = textStyle.copy(fontSize = minFontSizeForDevice)
                    } else {
                        textStyle = textStyle.copy(fontSize = newFontSize)
                    }
                    needsDraw = true
                    // Only the first line that is too wide sets the new size; writing textStyle
                    // triggers a new layout, which checks every line again.
                    break
                }
            }
        }
    }

    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        onTextLayout = onTextLayout,
        style = textStyle,
    )
}
