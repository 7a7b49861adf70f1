/*
 * Renders one block of body text inside a card column. Each call pads it with the shared keyline
 * and content-spacing values, colors it from a resource, and draws the stored text start-aligned
 * in the medium body style.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography as appTypography

/**
 * Text content of a card on the memberships details screen.
 */
internal class MembershipsDetailsCardText(
    private val text: String
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The horizontal inset comes from keyline1 and the vertical inset from contentSpacing.
        val modifier = Modifier.padding(horizontal = keyline1(), vertical = contentSpacing())
        val bodyMedium = appTypography.bodyMedium
        val colorResource = colorResource(2131099877)
        // Start alignment follows the layout direction, so in right-to-left locales the text sits
        // on the right.
        val align = TextAlign.Start
        Text(
            text = text,
            modifier = modifier,
            color = colorResource,
            textAlign = align,
            style = bodyMedium
        )
    }
}
