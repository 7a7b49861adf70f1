/*
 * Shows the fitpoints onboarding text in bold, large body type, coloured with the light body-text
 * colour from the common resources, through AutoResizedText rather than a plain text composable.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.common.R
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography

@Composable
fun LevelingDetailBodyText() {
    AutoResizedText(
        text = stringResource(id = R.string.onboarding_fitpoints_content),
        style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
        color = colorResource(id = velrato.android.common.R.color.body_text_color_light),
    )
}
