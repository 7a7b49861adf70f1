/*
 * Draws an empty box inside a pager page that fills all the space the page gives it, with nothing
 * placed inside.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun PagerScope.LevelingDetailBox(page: Int) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
    )
}
