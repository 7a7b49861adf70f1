/*
 * Invoking it closes a nested settings flow in two steps: it pops the inner controller down past
 * the flow's first screen, then moves the outer controller up one level.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.navigation.NavHostController

internal class BackNavigationAction(
    private val controller: NavHostController,
    private val parentController: NavHostController,
    // 0 leaves the account flow, any other value leaves the notification flow
    private val type: Int
) : () -> Unit {

    override fun invoke() {
        when (type) {
            0 -> {
                // Passing true makes popBackStack remove the account details entry itself, not
                // only the entries above it.
                controller.popBackStack(AccountRoutes.ACCOUNT_DETAILS.route, true)
                parentController.navigateUp()
            }

            else -> {
                controller.popBackStack(NotificationRoutes.OVERVIEW.route, true)
                parentController.navigateUp()
            }
        }
    }
}
