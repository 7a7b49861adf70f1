/*
 * Keeps four shared composable blocks, each drawing a TrailingIcon with no arguments, so callers
 * can pass one fixed instance rather than a new lambda per composition.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.notifications.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import velrato.android.compose.trailing.TrailingIcon

@Suppress("ObjectPropertyName")
object ComposableSingletonsNotificationOverviewScreen {
    /**
     * Each instance has its own fixed integer key, which Compose uses as its group identity.
     */
    val `lambda-1`: ComposableLambda = composableLambdaInstance(
        613920289,
        false
    ) @Composable {
        TrailingIcon()
    }

    val `lambda-2`: ComposableLambda = composableLambdaInstance(
        1575653272,
        false
    ) @Composable {
        TrailingIcon()
    }

    val `lambda-3`: ComposableLambda = composableLambdaInstance(
        -1228745319,
        false
    ) @Composable {
        TrailingIcon()
    }

    /**
     * The false flag creates the instance untracked, since the block captures no changing values.
     */
    val `lambda-4`: ComposableLambda = composableLambdaInstance(
        -979074106,
        false
    ) @Composable {
        TrailingIcon()
    }
}
