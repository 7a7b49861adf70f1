/*
 * Lays out a group of SettingsOption rows in one column, clipped to rounded corners before the
 * background is painted, so the background takes the rounded shape. Each row shows the option's
 * title, which takes the width left over, followed by its trailing content. A tap anywhere on the
 * row runs the option's action. Any additional content sits below the row, outside the clickable
 * area.
 */
package velrato.android.settings.reusable_components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.R
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.settings.models.SettingsOption

/** The rows of one settings group on a rounded card, divided by lines. */
@Composable
fun SettingsListCard(options: List<SettingsOption>) {
    // Padding comes before clip and background, so the outer margin stays outside the card's
    // rounded surface.
    Column(
        modifier = Modifier
            .padding(horizontal = keyline1())
            .clip(RoundedCornerShape(dimensionResource(R.dimen.corner_radius_large)))
            .background(colorResource(R.color.background_primary))
    ) {
        // A divider is drawn before every row except the first, so n options get n − 1 dividers.
        options.forEachIndexed { index, option ->
            if (index > 0) HorizontalDivider(color = colorResource(R.color.slider_bg))
            // The 56 dp minimum gives short rows a uniform tap height. Padding is applied after
            // clickable, so the padded area still responds to taps.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 56.dp)
                    .clickable { option.navigationAction() }
                    .semanticsLabel("settings_option")
                    .padding(start = keyline1(), end = dimensionResource(R.dimen.spacing_normal)),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(option.titleId),
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.text_default),
                    style = option.titleTextStyle,
                )
                option.trailingIcon()
            }
            option.additionalContent()
        }
    }
}
