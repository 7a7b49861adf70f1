package velrato.android.compose.trailing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign

import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

/**
 * Use this TrailingTextWithBackgroundColor whenever you have some
 * ListItem(...trailing = { TrailingTextWithBackgroundColor()}.
 *
 * If no color parameter is passed, then the black color is used,
 * often displayed with white background color, clickable by default.
 *
 * @param text The text to be displayed
 * @param color The color of the text to be displayed, black by default
 * @param backgroundColor The background color surrounding the text displayed, white by default
 * @param onClick Invoked when the text is clicked.
 */
@Composable
fun TrailingTextWithBackgroundColor(
    text: String,
    color: Color = colorResource(R.color.black),
    backgroundColor: Color = colorResource(R.color.white),
    onClick: () -> Unit,
) {
    // Padding comes before clickable, so the end spacing lies outside the touch area and only the
    // pill itself reacts to clicks.
    Column(
        modifier = Modifier
            .padding(end = dimensionResource(R.dimen.spacing_normal))
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The background is drawn before the inner padding, so the rounded fill also covers the
        // normal horizontal and tiny vertical spacing around the text.
        Box(
            modifier = Modifier
                .background(
                    color = backgroundColor,
                    shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius_large)),
                )
                .padding(
                    horizontal = dimensionResource(R.dimen.spacing_normal),
                    vertical = dimensionResource(R.dimen.spacing_tiny),
                ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Unlike TrailingText there is no maxLines, so long text wraps inside the pill.
            // TextAlign.End only has a visible effect once the text spans more than one line.
            Text(
                text = text,
                color = color,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.End,
                style = virtuagymTypography.bodyMedium,
            )
        }
    }
}
