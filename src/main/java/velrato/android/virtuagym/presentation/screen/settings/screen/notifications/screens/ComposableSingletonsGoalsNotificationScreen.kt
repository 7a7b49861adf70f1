/*
 * Holds a single shared composable block that shows a bottom description, so screens reuse one
 * instance instead of creating a new lambda on each composition.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import velrato.android.settings.reusable_components.BottomDescription

@Suppress("ObjectPropertyName")
object ComposableSingletonsGoalsNotificationScreen {
    val `lambda-1`: ComposableLambda = composableLambdaInstance(
        14390809,
        false
    ) @Composable {
        // stringResource reads the current resources while composing, so the text follows
        // configuration changes such as locale.
        BottomDescription(
            stringResource(2131953867)
        )
    }
}
