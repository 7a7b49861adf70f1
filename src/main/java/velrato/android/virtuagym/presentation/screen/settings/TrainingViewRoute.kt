/*
 * Holds a navigation controller and a training settings view model. When its composable invoke
 * runs with a destination's scope and back-stack entry, it renders the training view screen from
 * that stored pair.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.training.settingsTrainingViewScreen

internal class TrainingViewRoute(
    private val controller: NavHostController,
    private val model: SettingsTrainingViewModel,
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The model passed here is the same instance the overview and coach routes can receive, so
        // the screens share its state.
        settingsTrainingViewScreen(
            controller = controller,
            model = model
        )
    }
}
