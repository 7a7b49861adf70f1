package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp

/** A value the user logged for a body metric (its [type] being the metric's technical name). */
data class BodyMetric(val type: String, val value: Float, val timestamp: Timestamp)
