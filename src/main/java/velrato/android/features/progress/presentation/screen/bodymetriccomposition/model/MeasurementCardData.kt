/*
 * One card's display data; value is null when no reading matched.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

class MeasurementCardData(
    val value: Float?,
    val valueUnit: String?,
    val title: String,
    val bodyPart: MeasurementBodyPart?,
    val metricType: String,
    val isPro: Boolean,
)
