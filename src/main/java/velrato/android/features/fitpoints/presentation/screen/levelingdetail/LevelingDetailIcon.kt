/*
 * Draws the close icon at a fixed 24 dp size, tinted white whatever the theme. Its content
 * description is null, so accessibility services treat it as decorative.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velrato.android.common.R

@Composable
fun LevelingDetailIcon() {
    Icon(
        painter = painterResource(id = R.drawable.ic_close_24dp),
        contentDescription = null,
        modifier = Modifier.size(24.dp),
        tint = Color.White,
    )
}
