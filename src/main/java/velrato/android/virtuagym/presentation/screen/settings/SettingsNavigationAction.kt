/*
 * Invoking it maps an integer code, fixed at construction, to a single navigation step on the
 * given controller. For example, action 4 navigates to the route "goals", while 0 and 1 pop the
 * top entry just as unknown codes do.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.navigation.NavHostController

internal class SettingsNavigationAction(
    private val navController: NavHostController,
    // 2 to 5 open a notification screen, every other value goes back
    private val action: Int
) : () -> Unit {

    override fun invoke() {
        when(action) {
            0 -> navController.popBackStack()
            1 -> navController.popBackStack()
            2 -> {
                // navigate pushes the destination on top, so a later pop returns to the screen
                // that triggered this action.
                navController.navigate(NotificationRoutes.ACTIVITY.route)
            }
            3 -> {
                navController.navigate(NotificationRoutes.SCHEDULE.route)
            }
            4 -> {
                navController.navigate(NotificationRoutes.GOALS.route)
            }
            5 -> {
                navController.navigate(NotificationRoutes.SOCIAL.route)
            }
            else -> navController.popBackStack()
        }
    }
}
