package velrato.android.compose.util

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

/**
 * A lazy list whose items can be dragged to new places: the dragged item's index and how far it is
 * dragged; each time it passes another item, [onMove] swaps them.
 */
class ReorderableLazyListState(val state: LazyListState, private val onMove: (Int, Int) -> Unit) {

    val isDragging: MutableState<Boolean> = mutableStateOf(false)

    val draggingItemOffset: MutableFloatState = mutableFloatStateOf(0f)

    private val draggingIndex = mutableStateOf<Int?>(null)

    fun draggingItemIndex(): Int? = draggingIndex.value

    fun onDragStart(index: Int) {
        draggingIndex.value = index
        draggingItemOffset.floatValue = 0f
        isDragging.value = true
    }

    /** Moves the dragged item by [delta] px; past half of a neighbour's size, the two change places. */
    fun onDrag(delta: Float) {
        val index = draggingIndex.value ?: return
        draggingItemOffset.floatValue += delta
        val items = state.layoutInfo.visibleItemsInfo
        val current = items.firstOrNull { it.index == index } ?: return
        val target = items.firstOrNull { other ->
            other.index != index && if (draggingItemOffset.floatValue > 0) other.index > index &&
                current.offset + draggingItemOffset.floatValue + current.size > other.offset + other.size / 2
            else other.index < index && current.offset + draggingItemOffset.floatValue < other.offset + other.size / 2
        } ?: return
        onMove(index, target.index)
        draggingItemOffset.floatValue += (current.offset - target.offset).toFloat()
        draggingIndex.value = target.index
    }

    fun onDragEnd() {
        draggingIndex.value = null
        draggingItemOffset.floatValue = 0f
        isDragging.value = false
    }
}

@Composable
fun rememberReorderableLazyListState(onMove: (Int, Int) -> Unit): ReorderableLazyListState {
    val listState = rememberLazyListState()
    return remember(listState) { ReorderableLazyListState(listState, onMove) }
}
