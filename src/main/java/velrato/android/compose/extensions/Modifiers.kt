package velrato.android.compose.extensions

import android.os.SystemClock
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag

/** Names the element for UI tests and tools. */
fun Modifier.semanticsLabel(label: String): Modifier = testTag(label)

/** Adds what [modifier] builds (from a bare Modifier, so callers may start with `Modifier.` or not) when [condition] holds. */
fun Modifier.thenIf(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) then(Modifier.modifier()) else this

/** Clickable that ignores taps coming within CLICK_GUARD_MS of the last one it let through. */
fun Modifier.clickableWithClickGuard(enabled: Boolean = true, onClick: () -> Unit): Modifier = composed {
    val lastClick = remember { longArrayOf(0L) }
    clickable(enabled = enabled) {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick[0] >= CLICK_GUARD_MS) {
            lastClick[0] = now
            onClick()
        }
    }
}

/** A grey band sweeping over the element, for content that is still loading. */
fun Modifier.shimmerEffect(): Modifier = composed {
    val offset by rememberInfiniteTransition(label = "shimmer").animateFloat(
        initialValue = -SHIMMER_WIDTH,
        targetValue = 2 * SHIMMER_WIDTH,
        animationSpec = infiniteRepeatable(tween(SHIMMER_DURATION_MS, easing = LinearEasing), RepeatMode.Restart),
        label = "shimmer",
    )
    background(
        Brush.linearGradient(
            colors = listOf(Color(0xFFE0E0E0), Color(0xFFF5F5F5), Color(0xFFE0E0E0)),
            start = Offset(offset, 0f),
            end = Offset(offset + SHIMMER_WIDTH, 0f),
        )
    )
}

private const val CLICK_GUARD_MS = 500L
private const val SHIMMER_WIDTH = 400f
private const val SHIMMER_DURATION_MS = 1200
