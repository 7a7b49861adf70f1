package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.ui.geometry.Offset
import velrato.android.compose.util.ReorderableLazyListState

/** The index of the list item under [offset] (a touch in the list's coordinates), or null between items. */
fun ReorderableLazyListState.itemAt(offset: Offset): Int? =
    state.layoutInfo.visibleItemsInfo.firstOrNull { offset.y.toInt() in it.offset until (it.offset + it.size) }?.index

/** How far the dragged item sticks out of the list's viewport (negative above, positive below), or 0. */
fun ReorderableLazyListState.checkForOverScroll(): Float {
    val info = state.layoutInfo
    val item = info.visibleItemsInfo.firstOrNull { it.index == draggingItemIndex() } ?: return 0f
    val top = item.offset + draggingItemOffset.floatValue
    val bottom = top + item.size
    return when {
        top < info.viewportStartOffset -> top - info.viewportStartOffset
        bottom > info.viewportEndOffset -> bottom - info.viewportEndOffset
        else -> 0f
    }
}
