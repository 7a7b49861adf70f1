/*
 * Builds the actions slot for the top bar: a RowScope lambda holding one icon button that shows
 * the info vector and forwards taps to onHelpClick.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import velrato.android.features.fitpoints.R

// Action content of the top bar: a single info button.
internal fun helpAction(onHelpClick: () -> Unit): @Composable RowScope.() -> Unit = {
    IconButton(onClick = { onHelpClick() }) {
        // Screen readers announce the button by the level_details string, because it shows no
        // visible label.
        Icon(
            painter = painterResource(R.drawable.vector_info),
            contentDescription = stringResource(R.string.level_details)
        )
    }
}
