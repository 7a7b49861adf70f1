/*
 * Renders the training overview screen from a view model, the inner navigation controller, a set
 * of settings routes, a close callback and the outer controller, all fixed at construction. The
 * overview screen takes the view model and inner controller directly. The other four values are
 * combined into a TrainingNavigationCallback, which is handed to the screen as its back handler.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingOverviewScreen
import navigation.TrainingNavigationCallback

internal class TrainingOverviewRoute(
    private val model: SettingsTrainingViewModel,
    private val controller: NavHostController,
    private val routes: FitnessSettingScreenRoutes,
    private val onClose: () -> Unit,
    private val parentController: NavHostController,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        SettingsTrainingOverviewScreen(
            viewModel = model,
            navController = controller,
            onBackPressed = remember(routes, onClose, controller, parentController) {
                TrainingNavigationCallback(
                    routes = routes,
                    onClose = onClose,
                    controller = controller,
                    parentController = parentController
                )
            }
        )
    }
}
