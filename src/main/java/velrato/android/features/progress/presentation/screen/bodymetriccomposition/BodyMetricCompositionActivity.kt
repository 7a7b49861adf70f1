/*
 * In onCreate the activity injects itself, then starts a coroutine that syncs the body metrics and
 * asks the view model for them, then sets the Compose content. The screen reads the tab list,
 * gender and pro flag from the view model's state. It keeps the selected tab in local Compose
 * state, and BodyMetricCompositionBoxContent draws that tab's content below the tab row.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.lifecycleScope
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.progress.R
import velrato.android.features.progress.domain.sync.bodymetric.BodyMetricSyncTask
import velrato.android.features.progress.injection.ProgressActivityComponent
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.model.BodyMetricCompositionViewModel
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.view.BodyMetricCompositionBoxContent
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.view.scrollToSelectedTab
import velrato.android.logging.Logger
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The user's body composition: an overview tab with the progress metrics, and a tab per component (water, muscle,
 * fat, fat-free mass, bone) with its total and body-part cards over the user's avatar. The body metrics are synced
 * from the backend first.
 */
class BodyMetricCompositionActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: BodyMetricCompositionViewModel

    @Inject
    lateinit var bodyMetricSyncTask: BodyMetricSyncTask

    /**
     * Created together with the activity, so the coroutine in onCreate checks and reloads this
     * same instance.
     */
    val bodyCompositionFragment = BodyCompositionOverviewFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before the launch and setContent, because both read the lateinit
        // viewModel and sync task, which throw if unset.
        CommonInjector.getComponentProvider().getActivityComponent(ProgressActivityComponent::class, this).inject(this)
        lifecycleScope.launch {
            // A failed sync is logged and dropped, so the stored metrics are still loaded below.
            runCatching { bodyMetricSyncTask.runSync() }.onFailure { Logger.logError(it) }
            // Runs only after the sync finishes or fails, so it reads whatever the sync stored.
            viewModel.getAllBodyMetrics()
            // The overview may have read the stored metrics before the sync stored the backend's.
            if (bodyCompositionFragment.isResumed) bodyCompositionFragment.presenter.loadData()
        }
        // The first frames show whatever state the view model holds until the sync and load
        // complete.
        setContent { FitnessAppTheme { BodyMetricCompositionScreen() } }
    }

    @Composable
    private fun BodyMetricCompositionScreen() {
        val state = viewModel.collectState()
        // Local to the composition and starting on the overview; the view model does not hold it.
        val selectedTab = remember { mutableStateOf(BodyMetricTab.OVERVIEW) }
        val tabsState = rememberLazyListState()
        // Keyed on the tab, so each new selection restarts the scroll and cancels a scroll still
        // running.
        LaunchedEffect(selectedTab.value) { scrollToSelectedTab(state.bodyMetricTabs, selectedTab, tabsState) }

        Column(Modifier.fillMaxSize().background(colorResource(R.color.background_primary))) {
            VgTopAppBar(title = stringResource(R.string.body_composition_title), onBackClick = ::finish)
            LazyRow(state = tabsState, modifier = Modifier.padding(horizontal = keyline1(), vertical = 8.dp)) {
                items(state.bodyMetricTabs) { tab ->
                    val selected = tab == selectedTab.value
                    // Modifier order matters here: the end padding sits outside the pill, so the
                    // gap is neither coloured nor clickable, while the inner padding sits inside
                    // both.
                    Text(
                        text = stringResource(tab.titleResId),
                        color = if (selected) Color.White else primaryColor(),
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .background(if (selected) primaryColor() else Color.Transparent, RoundedCornerShape(16.dp))
                            .clickable { selectedTab.value = tab }
                            .padding(horizontal = 12.dp, vertical = 6.dp),
                    )
                }
            }
            // As the column's last child, it gets the height left below the top bar and the tab
            // row.
            BoxWithConstraints(Modifier.fillMaxSize()) {
                val content = BodyMetricCompositionBoxContent(selectedTab, state.userGender, this@BodyMetricCompositionActivity, state, viewModel, false)
                with(content) { Content() }
            }
        }
    }

    companion object {
        /**
         * Declaration order is the tab row's order, because the component puts all entries into
         * the state.
         */
        enum class BodyMetricTab(@StringRes val titleResId: Int) {
            OVERVIEW(R.string.body_composition_tab_overview),
            WATER(R.string.body_composition_tab_water),
            MUSCLE(R.string.body_composition_tab_muscle),
            FAT(R.string.body_composition_tab_fat),
            FAT_FREE(R.string.body_composition_tab_fat_free),
            BONE(R.string.body_composition_tab_bone),
        }
    }
}
