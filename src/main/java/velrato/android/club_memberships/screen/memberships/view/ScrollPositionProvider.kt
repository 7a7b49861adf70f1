package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.lazy.LazyListState

/**
 * Reads, for snapshotFlow, the index of the last item the list shows, moved by [indexOffset]; null while the
 * list shows nothing.
 */
class ScrollPositionProvider(
    private val listState: LazyListState,
    private val indexOffset: Int,
) : () -> Int? {
    override fun invoke(): Int? = listState.layoutInfo.visibleItemsInfo.lastOrNull()?.let { it.index + indexOffset }
}
