/*
 * Draws a level badge image as a darkened, blurred backdrop that fills its parent. The layers
 * stack bottom to top: a 30% black base, the badge loaded through Coil, then a black overlay whose
 * strength comes from overlayAlpha. The platform version picks how the badge is softened: on API
 * 31 and later it uses the caller's scale and blurRadius, and below that it uses a fixed 200x
 * scale.
 */
package velrato.android.features.fitpoints.presentation.screen.leveling.view

import android.os.Build
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import coil.Coil
import coil.compose.AsyncImage

// Below API 31 the blur modifier has no effect, so the badge is scaled up instead.
@Composable
public fun LevelBadgeBlurredBackground(
    levelBadgeUrl: String,
    alpha: Float = 1f,
    scale: Float,
    blurRadius: Dp,
    overlayAlpha: Float,
    shape: Shape = RectangleShape,
) {
    val context = LocalContext.current
    // Both branches load the badge through the application-wide Coil loader, so they share its
    // cache.
    val imageLoader = Coil.imageLoader(context)

    Box(
        modifier = Modifier
            .fillMaxSize()
            .graphicsLayer {
                shadowElevation = 5f
                this.shape = shape
                // With clip off, the shape only outlines the black shadow and does not cut off the
                // blurred or scaled content.
                clip = false

                this.ambientShadowColor = Color.Black
                this.spotShadowColor = Color.Black
            }
            .alpha(alpha),
        contentAlignment = Alignment.Center,
    ) {
        // Box draws its children in order, so this base tint always sits under the badge.
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = Color.Black.copy(alpha = 0.3f),
        ) {}

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // This branch ignores scale and blurRadius, and Crop fills the bounds before the 200x
            // enlargement.
            AsyncImage(
                model = levelBadgeUrl,
                modifier = Modifier.scale(200f),
                contentDescription = null,
                imageLoader = imageLoader,
                contentScale = ContentScale.Crop,
            )

            // matchParentSize sizes the overlay to the Box without changing how the Box is
            // measured.
            Surface(
                modifier = Modifier.matchParentSize(),
                color = Color.Black.copy(alpha = overlayAlpha),
            ) { }

        } else {
            // FillBounds stretches the badge to its bounds, and the blur is applied after scaling.
            AsyncImage(
                model = levelBadgeUrl,
                modifier = Modifier
                    .scale(scale)
                    .blur(blurRadius),
                contentDescription = null,
                imageLoader = imageLoader,
                contentScale = ContentScale.FillBounds,
            )

            Surface(
                modifier = Modifier.matchParentSize(),
                color = Color.Black.copy(alpha = overlayAlpha),
            ) { }
        }
    }
}
