/*
 * Renders one cell of an equipment grid, picking the item by its grid index from the list captured
 * at construction. Items whose key has the unknown prefix get a bundled drawable in a fixed-size
 * square. All other items get a remote image, built from the key and loaded asynchronously, above
 * a centered name label. The image loader only builds the URL. The Coil painter does the loading
 * and reports each state to a remembered listener.
 */
package velrato.android.virtuagym.presentation.screen.workout.detail

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.domain.model.equipment.FilterEquipmentItem
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography

/**
 * The equipment list is read by index on every call, so grid indices must match this list's order
 * and size. itemSize sizes only the placeholder cell.
 */
class EquipmentGridItemContent(
    private val equipment: List<FilterEquipmentItem>,
    private val itemSize: Dp,
    private val imageLoader: ImageLoader,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index is outside 0 until equipment.size.
        val item = equipment[index]
        // A key such as "unknown_key_7" takes this branch. No URL is built and no name label is
        // drawn, only the bundled drawable, which is scaled with Fit so it is not cropped.
        if (item.key.startsWith("unknown_key_")) {
            Box(
                modifier = Modifier
                    .aspectRatio(1f)
                    .size(itemSize)
                    .padding(keyline1()),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(velrato.android.common.R.drawable.ic_other_equipment),
                    contentDescription = null,
                    modifier = Modifier.matchParentSize(),
                    contentScale = ContentScale.Fit
                )
            }
        } else {
            val imageUrl = imageLoader.getImageUrl(
                "images/equipment/${item.key}.png",
                ImageQualityPath.ACTIVITY_EQUIPMENT_600_600,
            )
            // The state is remembered without keys, so it keeps the URL from the first composition
            // at this position. The painter reads its value, and the listener below is handed the
            // same holder.
            val imageState = remember {
                mutableStateOf(imageUrl)
            }
            // This is passed as the painter's onState callback, so it is called on each load-state
            // change. It is remembered so the same instance survives recomposition.
            val onImageState = remember { ListContent(imageState, 0) }
            val painter = rememberAsyncImagePainter(
                model = imageState.value, onState = onImageState)
            Column(
                modifier = Modifier
                    .padding(keyline1())
                    .fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .aspectRatio(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    // Crop fills the square box and trims the edges of any image that is not
                    // square.
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.matchParentSize(),
                        contentScale = ContentScale.Crop
                    )
                }
                Text(
                    text = item.name,
                    modifier = Modifier
                        .padding(top = contentSpacing())
                        .fillMaxWidth(),
                    color = colorResource(velrato.android.compose.theme.R.color.compose_color_label),
                    textAlign = TextAlign.Center,
                    style = virtuagymTypography.bodyMedium,
                )
            }
        }
    }
}
