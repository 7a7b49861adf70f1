package velrato.android.features.progress.presentation.screen.overview.metrics.view

import velrato.android.common.presentation.adapter.ListItem

/** A card for the body metric [metricType]. */
data class ProgressMetricListItem(val metricType: String) : ListItem

/** The divider above the body composition metrics. */
object ProgressMetricDividerListItem : ListItem
