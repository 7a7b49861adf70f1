/*
 * Supplies a fixed 48 dp action slot, invoked as a RowScope extension, that holds an icon button
 * only when grouped list items exist.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class WorkoutDetailActions(
    val state: WorkoutDetailState,
    val viewModel: WorkoutDetailViewModel,
) {
    @Composable
    operator fun RowScope.invoke() {
        // The sized Box occupies its 48 dp even when empty, so the row keeps its layout whether or
        // not the button shows.
        Box(
            contentAlignment = Alignment.TopStart,
            modifier = Modifier.size(48.dp)
        ) {
            if (state.listItemsGroupedByDay.isNotEmpty()) {
                // Each click builds a fresh DeleteSelectedAction from the current state and view
                // model.
                IconButton(onClick = { DeleteSelectedAction(state, viewModel)() }) {
                    PlanIcon(state)()
                }
            }
        }
    }
}
