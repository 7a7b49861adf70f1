/*
 * Draws one activity list entry as a clickable white row, with a cover image and text details on
 * the left and an optional rounded checkbox at the right edge. The image URL is first resolved to
 * a 180x180 thumbnail variant through the image loader. If that load fails, the painter retries
 * with the item's unmodified cover image value. Row clicks and checkbox changes are reported back
 * together with the list item, so the caller owns the checked state.
 */
package velrato.android.virtuagym.presentation.screen.workout.sharedcomposables

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter

import velrato.android.common.R
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.checkbox.RoundedCheckBox
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.ui.activity.presentation.widget.activity.listitem.ActivityListItem

/**
 * Both colours arrive as Long ARGB values and are wrapped in Color only where they are drawn.
 */
@Composable
fun ActivityRow(
    modifier: Modifier = Modifier,
    listItem: ActivityListItem,
    innerRowPaddingValues: PaddingValues,
    imageLoader: ImageLoader,
    checkBoxColor: Long,
    detailsColor: Long,
    showImage: Boolean,
    checked: Boolean = false,
    showCheckBox: Boolean = false,
    onActivityClicked: (ActivityListItem) -> Unit,
    onCheckedChange: ((ActivityListItem, Boolean) -> Unit) = { _, _ -> }
) {
    // This runs again on every recomposition, but only its first result seeds the remembered state
    // below.
    val coverImage =
        imageLoader.getImageUrl(
            listItem.coverImage,
            ImageQualityPath.ACTIVITY_THUMB_180_180
        )
    // Holds the URL currently given to the painter. On error the value switches from the thumbnail
    // URL to the raw cover image, and because it is read through the delegate, the change
    // recomposes the row and reloads the image.
    val composableAwareImageUrl = remember { mutableStateOf(coverImage) }
    val coverImageUrl by composableAwareImageUrl
    val activityTypeImage = rememberAsyncImagePainter(
        model = coverImageUrl,
        onError = { composableAwareImageUrl.value = listItem.coverImage }
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .clickable { onActivityClicked(listItem) }
            .background(Color.White),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(innerRowPaddingValues)
                .heightIn(min = dimensionResource(id = R.dimen.gfx_widget_card_item_min_height)),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            ActivityImage(
                painter = activityTypeImage,
                showProBadge = showImage
            )
            Spacer(modifier = Modifier.width(width = contentSpacing()))
            ActivityDetailsSection(
                showNote = listItem.hasNote,
                title = listItem.name,
                subtitle = listItem.subTitle,
                detail = listItem.getTagName(),
                detailColor = Color(detailsColor)
            )
        }
        // When this is false, neither the checkbox nor its trailing spacer is laid out.
        if (showCheckBox) {
            RoundedCheckBox(
                modifier = Modifier.size(18.dp),
                checked = checked,
                color = Color(checkBoxColor),
                onCheckedChange = { onCheckedChange(listItem, it) }
            )
            // Keeps the checkbox one keyline in from the row's end edge.
            Spacer(modifier = Modifier.width(width = keyline1()))
        }
    }
}
