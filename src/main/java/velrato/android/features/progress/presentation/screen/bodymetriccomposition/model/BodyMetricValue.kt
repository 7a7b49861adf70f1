/*
 * Pairs a named body metric reading with its unit.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

data class BodyMetricValue(val bodyMetricName: String, val value: Float, val valueUnit: String)
