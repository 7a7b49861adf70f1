/*
 * Wraps a click callback in an icon button whose content slot is left empty.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

class BackButton(
    val onClick: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onClick) { }
    }
}
