/*
 * Turns body metric readings into measurement cards. Both functions walk an ordered list of pairs
 * keyed by metric type, take the first reading of that type, and convert it through the type's
 * definition when the repository has one. The pro flag comes from a map keyed by metric type. The
 * body-part variant derives its unit from the user's weight system, while the general variant uses
 * the unit it is given. The output keeps the pair list's order and length.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.R
import velrato.android.common.data.unit.WeightUnit
import velrato.android.common.domain.UserDetails
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetric.BodyMetricUnitSystemConverter
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import javax.inject.Inject

class MeasurementDataMapper @Inject constructor() {

    @Inject
    lateinit var resourceRetriever: ResourceRetriever

    @Inject
    lateinit var userDetails: UserDetails

    @Inject
    lateinit var bodyMetricDefinitionRepository: BodyMetricDefinitionRepository

    @Inject
    lateinit var bodyMetricUnitSystemConverter: BodyMetricUnitSystemConverter

    /**
     * A missing reading still yields a card with a null value. A type absent from the metrics map
     * counts as not pro.
     */
    suspend fun getBodyPartMeasurementValues(
        bodyMetrics: List<BodyMetric?>,
        metrics: Map<String, Boolean>,
        bodyPartList: List<Pair<String, MeasurementBodyPart>>,
        unit: String? = null
    ): List<MeasurementCardData> {
        // Metric-system users get kilograms and everyone else gets pounds. The unit's display name
        // is resolved once, before the loop.
        val metricDetail = when (userDetails.usesMetricSystem()) {
            true -> WeightUnit.KG
            else -> WeightUnit.LBS
        }

        val metricName = resourceRetriever.getString(metricDetail.nameResId)

        return bodyPartList.map { (metricType, bodyPart) ->
            val bodyMetric = bodyMetrics.firstOrNull { it?.type == metricType }
            val value = bodyMetric?.let {
                // Without a definition, the stored value is used unconverted.
                val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(metricType)
                if (definition != null) {
                    bodyMetricUnitSystemConverter.convertValue(it, definition)
                } else {
                    it.value
                }
            }
            val trackedUnit = if (metricType == "visceral") {
                // Visceral fat is shown without a unit
                ""
            } else {
                // A passed-in unit takes precedence over the user's weight unit
                unit ?: metricName
            }
            MeasurementCardData(
                value,
                trackedUnit,
                resourceRetriever.getString(bodyPart.titleResId).uppercase(),
                bodyPart,
                metricType,
                metrics[metricType] == true
            )
        }
    }

    /**
     * The trackedUnit argument is used as given, so a null unit stays null on every card.
     */
    suspend fun getGeneralMeasurementValues(
        bodyMetrics: List<BodyMetric?>,
        proMetric: Map<String, Boolean>,
        titleMetricList: List<Pair<String, Int>>,
        trackedUnit: String?
    ): List<MeasurementCardData> {
        return titleMetricList.map { (metricType, titleMetric) ->
            val bodyMetric = bodyMetrics.firstOrNull { it?.type == metricType }
            val value = bodyMetric?.let {
                val definition = bodyMetricDefinitionRepository.getBodyMetricDefinition(metricType)
                if (definition != null) {
                    bodyMetricUnitSystemConverter.convertValue(it, definition)
                } else {
                    it.value
                }
            }

            val bodyPart = when (titleMetric) {
                R.string.average -> MeasurementBodyPart.TOTAL // NB: We only want to check for body part if its the average
                else -> null
            }
            MeasurementCardData(
                value,
                trackedUnit,
                resourceRetriever.getString(titleMetric).uppercase(),
                bodyPart,
                metricType,
                proMetric[metricType] == true
            )
        }
    }
}
