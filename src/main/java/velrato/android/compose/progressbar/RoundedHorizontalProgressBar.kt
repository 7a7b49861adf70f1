/*
 * Draws a pill-shaped track with a pill-shaped fill inside it; the fill's width is the clamped
 * progress fraction of the track.
 */
package velrato.android.compose.progressbar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color

/** A bar with round ends, filled in [color] to [progress] (0 to 1, clamped) over [backgroundColor]. */
@Composable
fun RoundedHorizontalProgressBar(
    progress: Float,
    modifier: Modifier = Modifier,
    color: Color,
    backgroundColor: Color,
) {
    // The outer clip keeps the fill inside the track's rounded ends.
    Box(modifier = modifier.clip(CircleShape).background(backgroundColor)) {
        // The fill takes fillMaxWidth of the clamped fraction. Progress 0.25 on a 200 dp track
        // gives a 50 dp fill, -0.3 draws nothing and 1.7 fills the whole track.
        Box(
            modifier = Modifier
                .fillMaxHeight()
                .fillMaxWidth(progress.coerceIn(0f, 1f))
                .clip(CircleShape)
                .background(color),
        )
    }
}
