package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.data.unit.Timestamp

/** A value the user logged for the body metric [type] (its technical name) at [timestamp]. */
data class BodyMetric(
    val id: Long?,
    val type: String,
    val value: Float,
    val timestamp: Timestamp,
    val userId: Int,
)
