/*
 * Holds a navigation controller and a training settings view model. Its composable invoke matches
 * a navigation destination's content signature and renders the coach gender screen with both
 * values.
 */
package velrato.android.virtuagym.presentation.screen.settings

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import velrato.android.virtuagym.presentation.screen.settings.screen.training.SettingsTrainingViewModel
import velrato.android.virtuagym.presentation.screen.settings.screen.training.settingsCoachGenderScreen

internal class TrainingCoachRoute(
    private val controller: NavHostController,
    private val model: SettingsTrainingViewModel
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Named arguments bind the controller and the model by name, so their order here does not
        // have to follow the order of the constructor.
        settingsCoachGenderScreen(
            controller = controller,
            model = model
        )
    }
}
