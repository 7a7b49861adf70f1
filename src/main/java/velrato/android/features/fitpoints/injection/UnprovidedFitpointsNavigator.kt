/*
 * Provides a navigator that, instead of opening any screen, writes a log line for each navigation
 * request.
 */
package velrato.android.features.fitpoints.injection

import velrato.android.features.fitpoints.domain.model.UserLevelState
import velrato.android.features.fitpoints.navigation.IFitpointsNavigator
import velrato.android.logging.Logger

/**
 * Fallback navigator that only logs that the application's module provides no navigator.
 */
class UnprovidedFitpointsNavigator : IFitpointsNavigator {

    /**
     * The fitpoints, level and cap arguments are ignored and nothing is opened.
     */
    override fun navigateToLevelingExplanation(fitpoints: Float, level: Int, levelFitpointCap: Int) {
        Logger.log("No provides method in application's module for: ILevelingExplanationNavigator")
    }

    /**
     * The level state is ignored. The log text is the same one navigateToLevelingExplanation
     * writes, so the log does not tell the two calls apart.
     */
    override fun navigateToLevelUp(userLevelState: UserLevelState) {
        Logger.log("No provides method in application's module for: ILevelingExplanationNavigator")
    }
}
