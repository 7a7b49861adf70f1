/*
 * Adds the items of one profile page to a lazy list's scope. On one's own posts page a write-post
 * widget comes first, then an empty-page message when isEmpty is set. After that comes one entry
 * per social update with avatar, name, date, linked text, optional poll and divider. The widget's
 * image and poll buttons call UserProfileViewModel's add handlers, and poll messages land in its
 * confirmationMessage. Entries are keyed by update id, so item state such as the remembered
 * PollViewModel stays with its update when entries are inserted or removed.
 */
package velrato.android.virtuagym.presentation.screen.profile.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.media.client.PollApiRepository
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.domain.conversion.DurationFormatter
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R
import velrato.android.virtuagym.presentation.navigation.DeeplinkHandler
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileState
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.LinkSupportedTextView
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.components.PollRow
import velrato.android.virtuagym.presentation.screen.streamitem.detail.compose.model.PollViewModel
import velrato.android.virtuagym.presentation.widget.dialog.post.WritePostWidget
import kotlinx.coroutines.CoroutineScope

/**
 * The entries of the posts ([showFlag]: on one's own profile with the write-post bar first) or updates page; an empty page says so.
 * [scrollFlag] marks the page whose list the header's scroll follows.
 */
@Suppress("LongParameterList", "UNUSED_PARAMETER")
fun LazyListScope.socialUpdateItems(
    scrollFlag: Boolean,
    isEmpty: Boolean,
    items: List<SocialUpdate>,
    state: UserProfileState,
    isOwn: Boolean,
    viewModel: UserProfileViewModel,
    imageLoader: ImageLoader,
    highlightColor: Color,
    page: UserProfileViewModel.Page,
    color: Color,
    showFlag: Boolean,
    deeplinkHandler: DeeplinkHandler,
    pollApiRepository: PollApiRepository,
    durationFormatter: DurationFormatter,
    dateFormatter: DateFormatter,
    coroutineScope: CoroutineScope,
    activity: AppCompatActivity,
) {
    // Both conditions are needed: with showFlag set on another user's profile, no widget is added.
    if (showFlag && isOwn) {
        item {
            WritePostWidget(
                Modifier.padding(top = contentSpacing(), bottom = keyline1()), state.ownUserAvatar, imageLoader, highlightColor,
                R.string.profile_own_no_posts_header, isOwnProfile = true, onClick = null,
                onImageClick = { viewModel.onAddImageClicked() }, onPollClick = { viewModel.onAddPollClicked() },
            )
        }
    }
    // The caller decides isEmpty. The message reads no-posts for the POSTS page and no-updates for
    // any other page.
    if (isEmpty) {
        item {
            val text = if (page == UserProfileViewModel.Page.POSTS) R.string.profile_no_posts else R.string.profile_no_updates
            Text(stringResource(text), Modifier.fillMaxWidth().padding(keyline1()), color = colorResource(R.color.grey_3), style = VirtuagymTypography.bodyMedium)
        }
    }
    // Keys must be unique across the whole lazy list, and Compose throws if two items share one,
    // so updates with duplicate ids cannot be listed together.
    items(items, key = { it.id }) { entry ->
        Column(Modifier.fillMaxWidth().padding(top = keyline1())) {
            Row(Modifier.padding(horizontal = keyline1()), verticalAlignment = Alignment.CenterVertically) {
                // Because the placeholder and error painters share one drawable, a missing or
                // failed avatar shows the placeholder.
                Image(
                    rememberAsyncImagePainter(
                        entry.user.avatarUrl?.let { imageLoader.getImageUrl(it, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64) },
                        placeholder = painterResource(R.drawable.img_avatar_placeholder),
                        error = painterResource(R.drawable.img_avatar_placeholder),
                    ),
                    contentDescription = null,
                    modifier = Modifier.size(40.dp).clip(CircleShape),
                )
                Spacer(Modifier.width(keyline1()))
                Column {
                    // The name always comes from the update itself; the group stream instead
                    // substitutes the signed-in user's own name.
                    Text(entry.user.displayName, style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold))
                    // The update timestamp counts seconds and is converted with
                    // Timestamp.fromSeconds before formatting.
                    Text(dateFormatter.format(Timestamp.fromSeconds(entry.timestamp), null), color = colorResource(R.color.grey_3), style = VirtuagymTypography.bodySmall)
                }
            }
            // The text block is drawn for every entry, in grey_5 with highlightColor passed
            // alongside, and opens links through the deeplink handler.
            LinkSupportedTextView(
                entry.text, Modifier.padding(horizontal = keyline1(), vertical = contentSpacing()), highlightColor,
                colorResource(R.color.grey_5), TextOverflow.Clip, VirtuagymTypography.bodyMedium, deeplinkHandler,
            )
            // The PollViewModel is remembered by entry.id inside an item keyed by the same id,
            // which ties it to its update across scrolling recompositions.
            entry.poll?.let { poll ->
                val pollViewModel = remember(entry.id) { PollViewModel(poll, pollApiRepository) }
                // Poll messages go into UserProfileViewModel's confirmationMessage through
                // setState, the same path the group stream uses for its own view model.
                PollRow(pollViewModel, Modifier.padding(horizontal = keyline1()), highlightColor, color, dateFormatter) { message ->
                    viewModel.setState(viewModel.currentState.copy(confirmationMessage = message))
                }
            }
            HorizontalDivider(Modifier.padding(top = keyline1()))
        }
    }
}
