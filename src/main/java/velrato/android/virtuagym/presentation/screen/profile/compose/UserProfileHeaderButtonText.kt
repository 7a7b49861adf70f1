/*
 * Renders a header button's label inside a Row, taking the text from a string resource and drawing
 * it in the caller's color with semi-bold body-large type.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R

@Composable
internal fun RowScope.UserProfileHeaderButtonText(letterColor: Color, @StringRes textRes: Int) {
    // The horizontal 12 dp and vertical 7 dp padding come from dimension resources, so this label
    // sets the button's inner spacing; the fontWeight argument overrides any weight in the style.
    Text(
        text = stringResource(textRes),
        modifier = Modifier.padding(
            horizontal = dimensionResource(R.dimen.standard_dimen_12_dp),
            vertical = dimensionResource(R.dimen.standard_dimen_7_dp)
        ),
        color = letterColor,
        fontWeight = FontWeight.SemiBold,
        style = VirtuagymTypography.bodyLarge
    )
}
