/*
 * Draws the collapsing header of the group page from the view model's state. It shows a 180 dp
 * image band whose opacity follows the toolbar's collapse progress, then the group name and a
 * participant line. Below those comes a row with a back button and, for members only, an options
 * button. Nothing is emitted until the state holds a group. The back button finishes the activity,
 * and the options button calls onOptionsClicked, which sets the state that opens the group options
 * sheet.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.collapsingscaffold.CollapsingToolbarScaffoldState
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography

/** The group's image and name, which fade as the toolbar collapses, under a back button and (for members) the options. */
@Composable
fun GroupDetailCollapsibleToolbar(
    imageLoader: ImageLoader,
    scaffoldState: CollapsingToolbarScaffoldState,
    viewModel: GroupDetailViewModel,
    activity: GroupDetailActivity,
    modifier: Modifier,
) {
    // Returns without emitting anything while no group is stored, whether it is still loading or
    // failed to load. The header appears on the recomposition after loadGroup sets the group.
    val group = viewModel.collectState().group ?: return
    Column(modifier.fillMaxWidth().background(Color.White)) {
        // The lambda form of graphicsLayer reads progress when drawing the layer, so scrolling
        // changes only the band's alpha without recomposing it. The box keeps its 180 dp height
        // even when there is no image, so the text below does not shift.
        Box(Modifier.fillMaxWidth().height(180.dp).graphicsLayer { alpha = scaffoldState.toolbarState.progress }) {
            // With no image URL the band stays an empty 180 dp space. Otherwise the URL is
            // resolved through the image loader at the 1280 by 1280 quality path and cropped to
            // fill the band.
            group.imageUrl?.let { url ->
                Image(
                    painter = rememberAsyncImagePainter(imageLoader.getImageUrl(url, ImageQualityPath.IMAGE_ZOOM_THUMB_1280_1280)),
                    contentDescription = null,
                    modifier = Modifier.fillMaxWidth().height(180.dp),
                    contentScale = ContentScale.Crop,
                )
            }
        }
        Text(
            text = group.name,
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_M), vertical = dimensionResource(R.dimen.spacing_extra_small)),
            style = VirtuagymTypography.titleLarge.copy(fontWeight = FontWeight.Bold),
            color = colorResource(R.color.edubi_black),
        )
        // The count is passed both to pick the plural form and as its format argument. For
        // example, 12 participants in a private group gives the plural text for 12, then " · ",
        // then the private label; a public group shows only the count.
        Text(
            text = pluralStringResource(R.plurals.group_participants, group.participantsCount, group.participantsCount) +
                if (group.isPrivate) " · " + stringResource(R.string.group_private) else "",
            modifier = Modifier.padding(horizontal = dimensionResource(R.dimen.spacing_M)).padding(bottom = dimensionResource(R.dimen.spacing_extra_small)),
            style = VirtuagymTypography.bodyMedium,
            color = colorResource(R.color.neutral_medium_dark_grey),
        )
    }
    // Emitted as a second top-level sibling after the Column, so where the buttons sit relative to
    // the image depends on the layout the caller places this in. statusBarsPadding keeps them
    // below the status bar.
    Row(Modifier.fillMaxWidth().statusBarsPadding(), verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = { activity.finish() }) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(R.string.back), tint = colorResource(R.color.edubi_black))
        }
        Box(Modifier.weight(1f))
        // Visibility follows the stored group. After onLeaveGroup or onJoin replaces the group
        // with the one returned by the backend, the button shows or hides on the next
        // recomposition.
        if (group.isMember()) {
            // Gives the button the fixed semantics label group_options, since its icon has no
            // content description.
            IconButton(onClick = { viewModel.onOptionsClicked() }, modifier = Modifier.semanticsLabel("group_options")) {
                Icon(Icons.Filled.MoreVert, contentDescription = null, tint = colorResource(R.color.edubi_black))
            }
        }
    }
}
