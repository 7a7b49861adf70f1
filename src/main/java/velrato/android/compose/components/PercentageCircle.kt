/*
 * Draws a progress ring on a Canvas that fills the box, with an optional centred icon and an
 * optional caption at the bottom. The percentage is clamped to 0..100 and turned into a sweep
 * angle. animateFloatAsState always animates that angle, and animate decides whether the animated
 * or the final angle is drawn.
 */
package velrato.android.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.thenIf

/**
 * A ring filled to [percentage] in [color] around the icon, animated while [animate] holds; with
 * [showPercentage] the number stands under the icon, [label] in its place when given.
 */
@Composable
fun PercentageCircle(
    modifier: Modifier,
    percentage: Int,
    label: String?,
    @DrawableRes iconResId: Int?,
    showIcon: Boolean,
    color: Color,
    animate: MutableState<Boolean>,
    showPercentage: Boolean,
    onClick: (() -> Unit)?,
) {
    // Each percent is 3.6 degrees: 25 gives 90, 150 clamps to 100 and gives 360, and -5 gives 0.
    val sweep by animateFloatAsState(percentage.coerceIn(0, 100) * 3.6f, label = "percentage")
    // When animate is false, the target angle is drawn at once, skipping the animation.
    val shownSweep = if (animate.value) sweep else percentage.coerceIn(0, 100) * 3.6f
    // clickable is added only when onClick is non-null, so there is no ripple or click semantics
    // without a handler.
    Box(modifier.thenIf(onClick != null) { clickable { onClick?.invoke() } }, contentAlignment = Alignment.Center) {
        Canvas(Modifier.fillMaxSize()) {
            // A stroke is centred on the arc's outline, so half of the 8 dp width falls outside
            // the canvas bounds.
            val stroke = Stroke(width = 8.dp.toPx(), cap = StrokeCap.Round)
            // A faint full circle at 30% alpha forms the track.
            drawArc(color.copy(alpha = 0.3f), 0f, 360f, false, style = stroke)
            // Starts at -90 degrees, which is 12 o'clock, and sweeps clockwise.
            drawArc(color, -90f, shownSweep, false, style = stroke)
        }
        if (showIcon && iconResId != null) {
            Icon(painterResource(iconResId), contentDescription = null, tint = color, modifier = Modifier.size(48.dp))
        }
        // A non-null label replaces the number and shows even when showPercentage is false. The
        // number uses the unclamped value, so 150 shows "150%" over a full ring.
        if (showPercentage || label != null) {
            Text(label ?: "$percentage%", color = color, modifier = Modifier.align(Alignment.BottomCenter))
        }
    }
}
