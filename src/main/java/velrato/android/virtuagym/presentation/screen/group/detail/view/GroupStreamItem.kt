/*
 * Renders one post of the group stream as a column. A header row holds the author's round avatar,
 * name and post date, followed by the post text with its links, an optional poll and a divider.
 * The poll gets its own PollViewModel, kept across recompositions for the same post id. Any
 * message the poll reports is written into the group view model's confirmationMessage, so it shows
 * through the same confirmation the group screen uses for its own actions and is cleared by
 * onConfirm.
 */
package velrato.android.virtuagym.presentation.screen.group.detail.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.LinkSupportedTextView
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PollRow
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PollViewModel
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import kotlinx.coroutines.CoroutineScope

/** A post of the group's stream: author, date, text and its poll. */
@Composable
fun GroupStreamItem(
    streamItem: StreamItem,
    viewModel: GroupDetailViewModel,
    imageLoader: ImageLoader,
    accentColor: Color,
    primaryColor: Color,
    deeplinkHandler: DeeplinkHandler,
    durationFormatter: DurationFormatter,
    userDetails: UserDetails,
    dateFormatter: DateFormatter,
    pollApiRepository: PollApiRepository,
    scope: CoroutineScope,
) {
    // One spacing value serves as the top gap, side padding, avatar gap and divider gap.
    val margin = dimensionResource(R.dimen.spacing_M)
    Column(Modifier.fillMaxWidth().padding(top = margin)) {
        Row(Modifier.padding(horizontal = margin), verticalAlignment = Alignment.CenterVertically) {
            // A missing avatar URL gives a null model. Because the placeholder and error painters
            // use the same drawable, the placeholder shows in every case except a successfully
            // loaded avatar.
            Image(
                painter = rememberAsyncImagePainter(
                    streamItem.user.avatarUrl?.let { imageLoader.getImageUrl(it, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64) },
                    error = painterResource(R.drawable.img_avatar_placeholder),
                    placeholder = painterResource(R.drawable.img_avatar_placeholder),
                ),
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(CircleShape),
            )
            Spacer(Modifier.width(margin))
            Column {
                // For the signed-in user's own posts the name comes from UserDetails, so the
                // current display name shows rather than the one the post carries.
                Text(
                    text = if (streamItem.user.userId == userDetails.getUserId()) userDetails.getDisplayName() else streamItem.user.displayName,
                    style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold),
                    color = colorResource(R.color.edubi_black),
                )
                // The post timestamp counts seconds and is converted with Timestamp.fromSeconds
                // before formatting.
                Text(
                    text = dateFormatter.format(Timestamp.fromSeconds(streamItem.timestamp), null),
                    style = VirtuagymTypography.bodySmall,
                    color = colorResource(R.color.neutral_medium_dark_grey),
                )
            }
        }
        // Posts without text skip this block, leaving the header directly above the poll or
        // divider.
        streamItem.text?.let { text ->
            LinkSupportedTextView(
                text, Modifier.padding(horizontal = margin, vertical = dimensionResource(R.dimen.spacing_extra_small)), accentColor,
                colorResource(R.color.edubi_black), TextOverflow.Clip, VirtuagymTypography.bodyMedium, deeplinkHandler,
            )
        }
        // remember keyed by the post id keeps one PollViewModel per post while it stays composed.
        // A different post composed at this position gets a new one instead of reusing the
        // previous post's poll state.
        streamItem.poll?.let { poll ->
            val pollViewModel = remember(streamItem.id) { PollViewModel(poll, pollApiRepository) }
            // The callback updates the group view model's state directly through setState, keeping
            // the rest of its state as it is.
            PollRow(pollViewModel, Modifier.padding(horizontal = margin), accentColor, primaryColor, dateFormatter) { message ->
                viewModel.setState(viewModel.currentState.copy(confirmationMessage = message))
            }
        }
        HorizontalDivider(Modifier.padding(top = margin))
    }
}
