/*
 * Wraps the Material 3 floating action button so callers choose only placement, container colour
 * and click handler; the content colour and the edit icon are fixed.
 */
package velrato.android.compose.button

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** A round button in the brand's colour with the edit pencil. */
@Composable
fun BrandedFloatingActionButton(modifier: Modifier, onClick: () -> Unit, color: Color) {
    FloatingActionButton(onClick = onClick, modifier = modifier, containerColor = color, contentColor = Color.White) {
        // The icon takes its tint from the button's white content colour.
        Icon(Icons.Filled.Edit, contentDescription = null)
    }
}
