/*
 * A centred circular spinner in the brand colour, sized by the loader_size dimension and tagged
 * "loader" for UI tests.
 */
package velrato.android.compose.loader

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import velrato.android.compose.R
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.extensions.semanticsLabel

/** A spinner in the brand colour, centred in the space the modifier gives it. */
@Composable
fun BrandAwareLoader(modifier: Modifier = Modifier, color: Color = primaryColor()) {
    // The tag sits on the outer Box, so tests find the loader as the whole area the caller's
    // modifier gives it, not just the spinner.
    Box(modifier = modifier.semanticsLabel("loader"), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(modifier = Modifier.size(dimensionResource(R.dimen.loader_size)), color = color)
    }
}
