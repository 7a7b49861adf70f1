/*
 * Stacks up to four parts in a centred column: icon, banner, body text and action button. Only the
 * text is required; each optional part is left out when its argument is null, so spacing appears
 * only between parts that exist. The icon and banner use highlightColor, the button uses it unless
 * buttonTint is given, and the body text uses the secondary text colour.
 */
package velrato.android.compose.emptystate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.R
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography

/**
 * Shown instead of an empty list: an icon in the highlight colour above a centred text, with an optional
 * banner (title) above the text and an optional button under it.
 */
@Composable
fun OldEmptyState(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes iconResId: Int? = null,
    highlightColor: Color,
    banner: String? = null,
    isBannerLarge: Boolean = false,
    isTextTransparent: Boolean = false,
    @StringRes buttonLabel: Int? = null,
    buttonTint: Color = highlightColor,
    actionClick: () -> Unit = {},
) {
    // fillMaxWidth comes before padding, so the children centre across the full width minus
    // keyline1 on each side. contentSpacing sets the gap between parts.
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = keyline1()),
        verticalArrangement = Arrangement.spacedBy(contentSpacing()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon's size comes from the empty_state_icon_size dimension, not from the drawable.
        iconResId?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.empty_state_icon_size)),
                tint = highlightColor,
            )
        }
        // isBannerLarge picks headlineSmall over titleMedium; the banner is tinted, unlike the
        // body text.
        banner?.let {
            Text(
                text = it,
                color = highlightColor,
                textAlign = TextAlign.Center,
                style = if (isBannerLarge) VirtuagymTypography.headlineSmall else VirtuagymTypography.titleMedium,
            )
        }
        // isTextTransparent dims the secondary colour to 70% alpha; false keeps alpha 1.
        Text(
            text = text,
            modifier = Modifier.semanticsLabel("empty_state_text"),
            color = colorResource(R.color.text_secondary).copy(alpha = if (isTextTransparent) 0.7f else 1f),
            textAlign = TextAlign.Center,
            style = VirtuagymTypography.bodyLarge,
        )
        // The button appears only when buttonLabel is given. actionClick defaults to an empty
        // lambda, so a label without a handler gives a button that does nothing.
        buttonLabel?.let {
            // Only containerColor is overridden; the label keeps the default button content
            // colour.
            Button(onClick = actionClick, colors = ButtonDefaults.buttonColors(containerColor = buttonTint)) {
                Text(text = stringResource(it))
            }
        }
    }
}
