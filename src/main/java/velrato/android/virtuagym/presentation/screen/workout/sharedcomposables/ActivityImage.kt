/*
 * Shows an activity's loaded image as a rounded, centre-cropped square of the large image size.
 * When showProBadge is true, a small semi-transparent badge is placed on top at the bottom centre.
 * The caller supplies the image painter already built, so this code only lays it out.
 */
package velrato.android.virtuagym.presentation.screen.workout.sharedcomposables

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImagePainter
import velrato.android.virtuagym.R

@Composable
fun ActivityImage(
    modifier: Modifier = Modifier,
    painter: AsyncImagePainter,
    showProBadge: Boolean
) {
    // Box does not clip its children, so the badge, pushed 8dp down from the bottom, is still
    // drawn.
    Box(
        modifier = Modifier.size(dimensionResource(R.dimen.image_size_large))
    ) {
        Image(
            painter = painter,
            contentDescription = null,
            modifier = Modifier
                .size(dimensionResource(R.dimen.image_size_large))
                .align(Alignment.Center)
                .clip(RoundedCornerShape(dimensionResource(R.dimen.corner_radius_medium))),
            contentScale = ContentScale.Crop
        )

        // The badge is 12dp tall and moved 8dp down, so 4dp overlap the image and 8dp hang below
        // the Box's bottom edge.
        if (showProBadge) {
            Image(
                modifier = Modifier
                    .width(24.dp)
                    .height(12.dp)
                    .align(Alignment.BottomCenter)
                    .offset(y = 8.dp)
                    .alpha(0.8f),
                painter = painterResource(R.drawable.pro_badge),
                contentDescription = "PRO badge",
                contentScale = ContentScale.Crop
            )
        }
    }
}
