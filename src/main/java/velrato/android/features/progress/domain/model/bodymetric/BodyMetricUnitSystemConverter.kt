package velrato.android.features.progress.domain.model.bodymetric

import velrato.android.common.domain.UserDetails
import velrato.android.features.progress.domain.model.bodymetricdefinition.BodyMetricDefinition
import javax.inject.Inject

/** Body metrics are stored in metric units; weights are shown in pounds to users of the imperial system. */
class BodyMetricUnitSystemConverter @Inject constructor(private val userDetails: UserDetails) {

    fun convertValue(bodyMetric: BodyMetric, definition: BodyMetricDefinition): Float =
        if (definition.unit == BodyMetricDefinition.UNIT_KG && !userDetails.usesMetricSystem()) {
            bodyMetric.value * POUNDS_PER_KG
        } else {
            bodyMetric.value
        }

    private companion object {
        const val POUNDS_PER_KG = 2.20462f
    }
}
