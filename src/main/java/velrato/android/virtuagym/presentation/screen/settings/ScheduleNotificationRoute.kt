/*
 * Holds a notification view model and a navigation controller. Its composable invoke has the
 * signature of a navigation destination's content and renders the schedule notification screen
 * with both values.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.FitnessSettingsNotificationViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens.scheduleNotificationScreen

internal class ScheduleNotificationRoute(
    private val model: FitnessSettingsNotificationViewModel,
    private val controller: NavHostController
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Because each call uses the stored view model, the schedule screen shares its state with
        // the other notification routes built from the same instance.
        scheduleNotificationScreen(model, controller)
    }

}
