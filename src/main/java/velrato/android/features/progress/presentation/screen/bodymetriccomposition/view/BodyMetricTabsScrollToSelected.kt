/*
 * Animates the tab row's list to the selected tab's index and does nothing when that tab is not in
 * tabs; it suspends, so it must be called from a coroutine.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState

import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity.Companion.BodyMetricTab

suspend fun scrollToSelectedTab(
    tabs: List<BodyMetricTab>,
    selectedTab: MutableState<BodyMetricTab>,
    resumeLabel: LazyListState
) {
    val index = tabs.indexOf(selectedTab.value)
    if (index != -1) {
        resumeLabel.animateScrollToItem(index)
    }
}
