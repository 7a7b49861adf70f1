package velrato.android.common.data.analytics

import velrato.android.logging.Logger
import javax.inject.Inject

/**
 * Tracks screens and events. An analytics service is not part of this build: what is tracked goes
 * to the app's log.
 */
class AnalyticsInteractor @Inject constructor() {

    fun trackScreen(screen: AnalyticsScreen) = track("screen ${screen.name}")

    fun trackEvent(event: AnalyticsEvent) = track("event ${event.name}")

    fun trackScreen(screen: AnalyticsScreen, parameters: AnalyticsParameterBuilder) = track("screen ${screen.name} ${parameters.parameters}")

    fun trackEvent(event: AnalyticsEvent, parameters: AnalyticsParameterBuilder) = track("event ${event.name} ${parameters.parameters}")

    private fun track(entry: String) {
        Logger.log("Analytics: $entry")
    }
}
