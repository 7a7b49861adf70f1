/*
 * Shows the fitpoints explanation screen. After injection, onCreate builds a fixed state holding
 * every heart rate zone paired with its points, ordered from most to fewest points, plus a flag
 * for whether any heart rate tracker feature preference is on. It wraps that state in a view model
 * and renders it with Compose. The close action finishes the activity, the explore card opens the
 * heart rate zones web view, and every resume sends a screen-view analytics event.
 */
package velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.fitpoints.domain.model.FitpointsCalculator
import velrato.android.features.fitpoints.injection.InjectorFitpoints
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model.FitpointsExplanationState
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model.FitpointsExplanationStateProvider
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.model.FitpointsExplanationViewModel
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.view.FitpointsExplanationScreen
import velrato.android.features.heartrate.domain.model.HeartRateZone
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow

class FitpointsExplanationActivity : BaseActivity() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var fitpointsExplanationStateProvider: FitpointsExplanationStateProvider

    /**
     * Assigned in onCreate before setContent runs, so the composable never reads it uninitialised.
     */
    lateinit var viewModel: FitpointsExplanationViewModel

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before the injected fields are used, because the explore action reads
        // navigator and onResume reads analyticsInteractor.
        InjectorFitpoints.createComponent(this).injectFitpointsExplanation(this)
        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        // Build the zone points table sorted by points descending.
        val zonePoints = HeartRateZone.entries
            .map { zone -> zone to FitpointsCalculator.getPointsForZone(zone) }
            .sortedByDescending { (_, points) -> points }

        // The helper calls the provider's getFeatureSettings before each read, then reads the
        // boolean preference for the key. A key that was never stored counts as disabled.
        fun isFeatureEnabled(key: String): Boolean {
            fitpointsExplanationStateProvider.getFeatureSettings()
            return VelratoAppBase.getPrefs().getBoolean(key, false)
        }

        // Heart rate trackers are available when any tracker feature is enabled.
        val hasHeartRateTracker = isFeatureEnabled("feature.enable_neo_health_go") ||
                isFeatureEnabled("feature.enable_neo_health_pulse") ||
                isFeatureEnabled("feature.enable_neo_health_beat") ||
                isFeatureEnabled("feature.enable_polar_heartrate_trackers") ||
                isFeatureEnabled("feature.enable_garmin_heartrate_trackers") ||
                isFeatureEnabled("feature.enable_myzone_heartrate_trackers") ||
                isFeatureEnabled("feature.enable_other_heartrate_trackers")

        // The tracker flag uses an || chain, which stops at the first key that reads true, so the
        // keys after it are not read.
        val state = FitpointsExplanationState(zonePoints, hasHeartRateTracker)
        // The flow starts with this single state, and nothing in this activity emits a later
        // value.
        viewModel = FitpointsExplanationViewModel(MutableStateFlow(state))

        setContent {
            FitnessAppTheme {
                // The close action only finishes the activity. The explore action passes this
                // activity and asks the navigator to skip to the last screen of the heart rate
                // zones web view.
                FitpointsExplanationScreen(
                    viewModel = viewModel,
                    closeScreenAction = { finish() },
                    exploreCardAction = {
                        navigator.navigateToWebviewHeartRateZones(
                            activity = this,
                            shouldSkipToLastScreen = true
                        )
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to the screen counts as another view.
        analyticsInteractor.trackScreen(AnalyticsScreen.FITPOINTS_EPLANATION)
    }

    companion object
}
