package velrato.android.compose.emptystate

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.compose.R

/**
 * The empty state for a screen that could not load for want of a network. It scrolls, so that a
 * pull to refresh around it can start.
 */
@Composable
fun NoNetworkState(
    modifier: Modifier = Modifier,
    color: Color,
    scrollState: ScrollState = rememberScrollState(),
    showImage: Boolean = true,
) {
    OldEmptyState(
        modifier = modifier.verticalScroll(scrollState),
        text = stringResource(R.string.network_required_message),
        iconResId = if (showImage) R.drawable.ic_no_network else null,
        highlightColor = color,
    )
}
