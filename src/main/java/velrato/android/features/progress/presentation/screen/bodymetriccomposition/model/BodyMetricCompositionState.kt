/*
 * Holds everything the body metric composition screen renders: one card list per composition
 * category, the tab list, and profile flags for the user and for any selected coach client.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.model

import velrato.android.common.domain.model.gender.Gender
import velrato.android.features.progress.presentation.screen.bodymetriccomposition.BodyMetricCompositionActivity

data class BodyMetricCompositionState(
    val fatMassMetrics: List<MeasurementCardData>,
    val fatFreeMetrics: List<MeasurementCardData>,
    val muscleMetrics: List<MeasurementCardData>,
    val waterMetrics: List<MeasurementCardData>,
    val boneMetrics: List<MeasurementCardData>,
    val bodyMetricTabs: List<BodyMetricCompositionActivity.Companion.BodyMetricTab>,
    val userGender: Gender,
    val isUserPro: Boolean,
    val isCoachClientSelected: Boolean,
    val coachClientName: String,
    val coachClientPicture: String,
    val isCoachClientPro: Boolean
) {
    companion object {
        /**
         * Starting placeholder: every list is empty, gender is MALE, every flag is false, and the
         * client name and picture are empty strings.
         */
        val EMPTY = BodyMetricCompositionState(
            emptyList(), emptyList(), emptyList(),
            emptyList(), emptyList(), emptyList(),
            Gender.MALE, false, false, "", "", false
        )
    }
}
