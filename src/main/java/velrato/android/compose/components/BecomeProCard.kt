/*
 * Shows a full-width block in the accent colour with a bold title and a message beneath it, both
 * in white. It adds no click handling, so a tap does nothing unless the caller's modifier adds it.
 */
package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import velrato.android.compose.R
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography

/** Invites the user to become pro; the caller makes it clickable. */
@Composable
fun BecomeProCard(modifier: Modifier) {
    // background comes before padding, so the accent fill covers the padded area and the text sits
    // keyline1 in from every edge.
    Column(modifier.fillMaxWidth().background(accentColor()).padding(keyline1())) {
        Text(stringResource(R.string.become_pro_title), color = Color.White, style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold))
        Text(stringResource(R.string.become_pro_message), color = Color.White, style = VirtuagymTypography.bodyMedium)
    }
}
