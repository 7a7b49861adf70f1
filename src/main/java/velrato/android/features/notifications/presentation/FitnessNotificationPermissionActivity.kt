/*
 * Gives the shared notification permission activity the fitness app's theme.
 */
package velrato.android.features.notifications.presentation

import androidx.compose.runtime.Composable
import velrato.android.compose.theme.FitnessAppTheme

/** The fitness app's notification permission screen. */
class FitnessNotificationPermissionActivity : NotificationPermissionActivity() {

    @Composable
    override fun SetContent() {
        // viewModel comes from the base activity.
        FitnessAppTheme { NotificationPermissionScreen(viewModel) }
    }
}
