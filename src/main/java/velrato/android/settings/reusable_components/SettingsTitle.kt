/*
 * Draws a settings heading from a string resource in the small title style and secondary colour.
 * The caller's modifier is applied first, so anything the caller adds sits outside the keyline and
 * content-spacing padding shared with BottomDescription.
 */
package velrato.android.settings.reusable_components

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.R
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography

/** The heading above a settings card. */
@Composable
fun SettingsTitle(modifier: Modifier = Modifier, @StringRes title: Int) {
    Text(
        text = stringResource(title),
        modifier = modifier.padding(horizontal = keyline1(), vertical = contentSpacing()),
        color = colorResource(R.color.text_secondary),
        style = VirtuagymTypography.titleSmall,
    )
}
