/*
 * Runs a 400 ms linear tween from 0 to 1 and passes each frame's value to the setter; the call
 * suspends until the tween finishes.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.LinearEasing

internal suspend fun animateBackground(
    setVisibilityProgress: (Float) -> Unit
) {
    animate(
        0f, 1f,
        animationSpec = tween(
            durationMillis = 400,
            delayMillis = 0,
            easing = LinearEasing
        )
    ) { value, _ ->
        setVisibilityProgress(value)
    }
}
