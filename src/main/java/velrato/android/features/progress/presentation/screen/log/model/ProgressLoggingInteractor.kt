/*
 * Sits between the logging screen and storage. Definitions come through the definition repository,
 * and a logged value goes to the data mapper as a new BodyMetric for the current user.
 */
package velrato.android.features.progress.presentation.screen.log.model

import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.db.bodymetric.BodyMetricDataMapper
import velrato.android.features.progress.domain.model.bodymetric.BodyMetric
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinitionRepository
import javax.inject.Inject

/** Logs the user's body metrics. */
class ProgressLoggingInteractor @Inject constructor(
    private val bodyMetricDataMapper: BodyMetricDataMapper,
    private val userDetails: UserDetails,
    private val bodyMetricDefinitionRepository: BodyMetricDefinitionRepository,
) {

    suspend fun getBodyMetricDefinition(type: String): BodyMetricDefinition? = bodyMetricDefinitionRepository.getBodyMetricDefinition(type)

    /** The day's value of the definition's metric becomes [value]. */
    suspend fun logBodyMetric(timestamp: Timestamp, value: Float, definition: BodyMetricDefinition) {
        // The id is null because the row is new. replaceDay first removes that day's entry of this
        // type, so logging twice on one day keeps only the last value.
        bodyMetricDataMapper.replaceDay(BodyMetric(null, definition.type, value, timestamp, userDetails.userId))
    }
}
