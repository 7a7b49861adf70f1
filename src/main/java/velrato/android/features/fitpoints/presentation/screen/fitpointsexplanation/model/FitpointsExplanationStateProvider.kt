package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model

import velrato.android.common.AppPreferences
import velrato.android.common.VelratoAppBase
import javax.inject.Inject

/** Hands the explanation screen the club's feature settings, which the app keeps in its preferences. */
class FitpointsExplanationStateProvider @Inject constructor() {

    fun getFeatureSettings(): AppPreferences = VelratoAppBase.getPrefs()
}
