package velrato.android.features.progress.presentation.screen.bodymetriccomposition

import velrato.android.features.progress.presentation.screen.overview.metrics.view.ProgressMetricsFragment

/** The body composition's overview tab: the progress metrics, under the tag the tab finds it by. */
class BodyCompositionOverviewFragment : ProgressMetricsFragment() {
    val fragmentTag = "body_composition_overview"
}
