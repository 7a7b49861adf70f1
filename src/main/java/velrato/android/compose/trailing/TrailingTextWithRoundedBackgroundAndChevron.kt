package velrato.android.compose.trailing

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

/**
 * Use this TrailingTextWithRoundedBackgroundAndChevron whenever you have some
 * ListItem(...trailing = { TrailingTextWithRoundedBackgroundAndChevron()}.
 *
 * If no color parameter is passed, then the default background color is used, the text color is
 * black and the tint of the chevron is black. The chevron will have
 * a default size of 20.dp and both horizontal and vertical paddings are applied to the text.
 *
 * It is intended to be used for ListItem trailingContent but it can be used outside a list.
 *
 * @param modifier it is recommended to not pass any modifier
 * @param text text to be displayed
 * @param color background color
 * @param chevronColor chevron tint color, default is black
 * @param style [TextStyle] of the [Text].
 * @param onClick Invoked when the item is clicked.
 */
@Composable
fun TrailingTextWithRoundedBackgroundAndChevron(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = colorResource(R.color.backgroundPurple),
    chevronColor: Color = Color.Black,
    style: TextStyle = virtuagymTypography.bodyMedium.copy(color = colorResource(R.color.black)),
    onClick: () -> Unit,
) {
    // One shape is shared by clip and background, so the press ripple and the fill have the same
    // rounded corners.
    val shape = RoundedCornerShape(dimensionResource(R.dimen.corner_radius_large))
    // The caller's modifier is applied first. Clip comes before clickable so the ripple stays
    // inside the corners. Padding comes last so both fill and touch area include it. The minimum
    // height keeps short text from shrinking the row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .defaultMinSize(minHeight = dimensionResource(R.dimen.trailing_content_min_height))
            .clip(shape)
            .clickable(onClick = onClick)
            .background(color = color, shape = shape)
            .padding(
                horizontal = dimensionResource(R.dimen.spacing_normal),
                vertical = 12.dp,
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // weight(1f) takes all width left after the chevron, pinning the chevron to the end. The
        // explicit black color takes precedence over any color set in style.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = colorResource(R.color.black),
            maxLines = 1,
            style = style,
        )
        // The chevron is decorative, so it has no content description.
        Image(
            painter = painterResource(id = R.drawable.ic_chevron_right),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            colorFilter = ColorFilter.tint(chevronColor),
        )
    }
}
