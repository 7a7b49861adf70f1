/*
 * Wraps VgTopAppBar for the leveling detail screen with a transparent background, a cross
 * navigation icon and the help action.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.fitpoints.R

/**
 * Both callbacks are captured by the returned lambda, and onHelpClick reaches the info button
 * through helpAction.
 */
internal fun levelingDetailTopBar(
    onBackClick: () -> Unit,
    onHelpClick: () -> Unit
): @Composable () -> Unit = {
    VgTopAppBar(
        showBackButton = true,
        navigationIconResId = R.drawable.vector_cross,
        backgroundColor = Color.Transparent,
        actions = helpAction(onHelpClick),
        onBackClick = { onBackClick() }
    )
}
