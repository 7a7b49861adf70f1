/*
 * Renders a Material 3 filled button with rounded corners and one centred line of text. When
 * disabled, it keeps the caller's colours and dims them instead of switching to theme greys.
 */
package velrato.android.compose.button

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.theme.VirtuagymTypography

/** A pill button in the brand colour (as wide as its text unless [modifier] says otherwise); its text is text, else the string textResId. */
@Composable
fun RoundedActionButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    @StringRes textResId: Int? = null,
    backgroundColor: Color = accentColor(),
    textColor: Color = Color.White,
    textStyle: TextStyle = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold),
    enabled: Boolean = true,
    horizontalPadding: Dp = 0.dp,
    onClick: () -> Unit,
) {
    // horizontalPadding is chained after the caller's modifier, and Button draws its shape inside
    // that modifier, so the padding adds space around the button rather than inside it. Disabled
    // colours are backgroundColor at 40% alpha and textColor at 70%, so white text becomes white
    // at 0.7 alpha.
    Button(
        onClick = onClick,
        modifier = modifier.padding(horizontal = horizontalPadding),
        enabled = enabled,
        shape = RoundedCornerShape(dimensionResource(R.dimen.rounded_button_radius)),
        colors = ButtonDefaults.buttonColors(
            containerColor = backgroundColor,
            contentColor = textColor,
            disabledContainerColor = backgroundColor.copy(alpha = 0.4f),
            disabledContentColor = textColor.copy(alpha = 0.7f),
        ),
    ) {
        // A non-null text wins, even when it is empty. Otherwise textResId is resolved. With both
        // null the label is the empty string.
        Text(
            text = text ?: textResId?.let { stringResource(it) }.orEmpty(),
            textAlign = TextAlign.Center,
            style = textStyle,
        )
    }
}
