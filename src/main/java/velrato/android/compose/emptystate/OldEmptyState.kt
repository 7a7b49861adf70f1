package velrato.android.compose.emptystate

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.R
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography

/** Shown instead of an empty list: an icon in the highlight colour above a centred text. */
@Composable
fun OldEmptyState(
    modifier: Modifier = Modifier,
    text: String,
    @DrawableRes iconResId: Int? = null,
    highlightColor: Color,
) {
    Column(
        modifier = modifier.fillMaxWidth().padding(horizontal = keyline1()),
        verticalArrangement = Arrangement.spacedBy(contentSpacing()),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        iconResId?.let {
            Icon(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.size(dimensionResource(R.dimen.empty_state_icon_size)),
                tint = highlightColor,
            )
        }
        Text(
            text = text,
            modifier = Modifier.semanticsLabel("empty_state_text"),
            color = colorResource(R.color.text_secondary),
            textAlign = TextAlign.Center,
            style = VirtuagymTypography.bodyLarge,
        )
    }
}
