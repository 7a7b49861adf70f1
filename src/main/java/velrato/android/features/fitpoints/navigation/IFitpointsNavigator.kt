package velrato.android.features.fitpoints.navigation

import velrato.android.features.fitpoints.domain.model.UserLevelState

/**
 * Navigation actions of the fitpoints feature that the application's module implements.
 */
interface IFitpointsNavigator {
    /**
     * Fitpoints are passed as a Float while the cap is an Int.
     */
    fun navigateToLevelingExplanation(fitpoints: Float, level: Int, levelFitpointCap: Int)
    /**
     * The fallback implementation only logs this.
     */
    fun navigateToLevelUp(userLevelState: UserLevelState)
}
