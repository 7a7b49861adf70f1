package velrato.android.compose.trailing

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

/**
 * Use this TrailingText whenever you have some
 * ListItem(...trailing = { TrailingText()}.
 *
 * If no color parameter is passed, then the
 * default grey color is used, so you can pass
 * another color based on what you need.
 *
 * @param text The text to be displayed
 * @param color The color of the text to be displayed, grey by default
 */
@Composable
fun TrailingText(
    text: String,
    color: Color = colorResource(R.color.grey),
) {
    // maxLines = 1 keeps the trailing value on a single row, so longer text is cut at the end
    // rather than wrapping. The end padding keeps it off the item's edge.
    Text(
        text = text,
        modifier = Modifier.padding(end = dimensionResource(R.dimen.spacing_normal)),
        color = color,
        fontWeight = FontWeight.Light,
        textAlign = TextAlign.End,
        maxLines = 1,
        style = virtuagymTypography.bodyMedium,
    )
}
