package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.foundation.lazy.LazyListState

/** Whether a list has scrolled away from its top, so the bar above it shows its elevation. */
internal class ListScrolledState(private val listState: LazyListState) {

    fun showElevation(): Boolean = listState.firstVisibleItemIndex > 0 || listState.firstVisibleItemScrollOffset > 0
}
