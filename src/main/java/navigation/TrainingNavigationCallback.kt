package navigation

import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingScreenRoutes
import velrato.android.virtuagym.presentation.screen.settings.TrainingRoutes

/**
 * Back from the training settings: leaves the training flow in the parent host; when nothing is
 * left under it, the settings close.
 */
internal class TrainingNavigationCallback(
    private val routes: FitnessSettingScreenRoutes,
    private val onClose: () -> Unit,
    private val controller: NavHostController,
    private val parentController: NavHostController,
) : () -> Unit {

    override fun invoke() {
        controller.popBackStack(TrainingRoutes.OVERVIEW.route, true)
        if (!parentController.popBackStack(routes.route, true) || parentController.currentBackStackEntry == null) {
            onClose()
        }
    }
}
