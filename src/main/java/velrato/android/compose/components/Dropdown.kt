/*
 * Renders a row that looks like a closed select field: the text fills the width and a drop-down
 * arrow sits at the end, on an elevated rounded background. It holds no selection or open state; a
 * tap only calls onClick through clickableWithClickGuard.
 */
package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import velrato.android.compose.R
import velrato.android.compose.extensions.clickableWithClickGuard
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography

/** A field showing the current choice; a tap opens the caller's picker. */
@Composable
fun Dropdown(modifier: Modifier = Modifier, text: String, onClick: () -> Unit) {
    // The order is background, click handling, then padding. The whole rounded area, padding
    // included, takes taps, and the content is inset by keyline1, which also sets the corner
    // radius.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(colorResource(R.color.background_primary_elevated), RoundedCornerShape(keyline1()))
            .clickableWithClickGuard(onClick = onClick)
            .padding(keyline1()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text all space the icon leaves, so the arrow stays at the end even
        // with long text.
        Text(text = text, modifier = Modifier.weight(1f), color = colorResource(R.color.text_default), style = VirtuagymTypography.bodyLarge)
        Icon(Icons.Filled.ArrowDropDown, contentDescription = null, tint = colorResource(R.color.text_default))
    }
}
