/*
 * Draws a settings explanation as small text in the secondary colour. It uses the same keyline and
 * content-spacing padding as SettingsTitle, so titles and descriptions line up with the card's
 * edges.
 */
package velrato.android.settings.reusable_components

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import velrato.android.compose.R
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography

/** The explanation under a settings card. */
@Composable
fun BottomDescription(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(horizontal = keyline1(), vertical = contentSpacing()),
        color = colorResource(R.color.text_secondary),
        style = VirtuagymTypography.bodySmall,
    )
}
