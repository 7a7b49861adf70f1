package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model

import velrato.android.features.heartrate.domain.model.HeartRateZone

/** The fitpoints a minute earns in each heart-rate zone, in the order shown, and whether a heart-rate tracker can be connected. */
data class FitpointsExplanationState(
    val heartRateZones: List<Pair<HeartRateZone, Int>>,
    val isConnected: Boolean,
)
