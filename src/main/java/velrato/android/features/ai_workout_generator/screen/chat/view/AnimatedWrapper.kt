/*
 * Shows content either at once or with an entry animation. When visible is true the content is
 * wrapped in AnimatedVisibility, whose visibility flips from false to true after the first
 * composition, so the enter transition plays.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

@Composable
internal fun AnimatedWrapper(
    visible: Boolean,
    enterTransition: EnterTransition,
    content: @Composable () -> Unit
) {
    val visibleState = remember { mutableStateOf(false) }

    // Keyed on visible, this runs after composition, so AnimatedVisibility first sees false and
    // then true, which starts the enter transition.
    LaunchedEffect(visible) { visibleState.value = true }

    if (visible) {
        AnimatedVisibility(
            visible = visibleState.value,
            enter = enterTransition
        ) {
            content()
        }
    } else {
        content()
    }
}
