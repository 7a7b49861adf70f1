/*
 * Draws an overlay picture for the body-metric composition view, filling the available height,
 * cropped to its bounds and padded only vertically by a dimension resource. The picture is loaded
 * with Coil from the overlayImage resource id, while targetOverlayImage only decides whether
 * anything is drawn.
 */
package velrato.android.features.progress.presentation.screen.bodymetriccomposition.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.features.progress.R

@Composable
internal fun BodyMetricCompositionOverlayImage(
    @DrawableRes overlayImage: Int?,
    targetOverlayImage: Int?,
) {
    // The image is only drawn while a target is set, but always paints the captured overlay.
    targetOverlayImage?.let {
        // ContentScale.Crop scales the picture to cover the full bounds and cuts off whatever
        // overflows. The horizontal padding is explicitly zero, so only top and bottom are inset.
        Image(
            painter = rememberAsyncImagePainter(overlayImage),
            contentDescription = "overlay",
            modifier = Modifier
                .fillMaxHeight()
                .padding(horizontal = 0.dp, vertical = dimensionResource(R.dimen.body_metric_composition_overlay_padding)),
            contentScale = ContentScale.Crop,
        )
    }
}
