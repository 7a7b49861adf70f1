package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

// Content slot of the "go to my level" button; renders the prepared button content.
internal fun goToMyLevelButtonContent(
    buttonContent: @Composable () -> Unit
): @Composable RowScope.() -> Unit = {
    buttonContent()
}
