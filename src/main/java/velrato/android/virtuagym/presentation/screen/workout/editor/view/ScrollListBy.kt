/*
 * Scrolls the lazy list under a reorder state by a pixel offset, suspending.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.gestures.scrollBy
import velrato.android.compose.util.ReorderableLazyListState

suspend fun ReorderableLazyListState.scrollListBy(offset: Float) {
    state.scrollBy(offset)
}
