/*
 * A stateless Compose bar for starting a post. It shows an optional bold header above a row with
 * the avatar, a hint text and, on one's own profile, the photo and poll links. Taps are passed
 * back through the three callbacks, and the row as a whole reacts only when onClick is given.
 */
package velrato.android.virtuagym.presentation.widget.dialog.post

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.R

/** The "write a post" bar: the user's avatar and a prompt, and on one's own profile the photo and poll shortcuts. */
@Composable
fun WritePostWidget(
    modifier: Modifier,
    avatarUrl: String,
    loader: ImageLoader,
    highlightColor: Color,
    @StringRes headerResId: Int,
    isOwnProfile: Boolean,
    onClick: (() -> Unit)?,
    onImageClick: () -> Unit,
    onPollClick: () -> Unit,
) {
    Column(modifier.fillMaxWidth().padding(horizontal = keyline1())) {
        // The header shows only on one's own profile; on other profiles the column starts with the
        // row.
        if (isOwnProfile) {
            Text(stringResource(headerResId), style = VirtuagymTypography.bodyLarge.copy(fontWeight = FontWeight.Bold))
        }
        // With a null onClick the row gets no clickable modifier, so it neither reacts to taps nor
        // shows a ripple.
        Row(
            Modifier.fillMaxWidth().padding(top = keyline1()).then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(keyline1()),
        ) {
            // The placeholder is shown both while loading and when loading fails. The 64x64
            // thumbnail is clipped to a 40 dp circle.
            Image(
                rememberAsyncImagePainter(
                    loader.getImageUrl(avatarUrl, ImageQualityPath.ACTIVITY_STREAM_THUMB_64_64),
                    placeholder = painterResource(R.drawable.img_avatar_placeholder),
                    error = painterResource(R.drawable.img_avatar_placeholder),
                ),
                contentDescription = null,
                modifier = Modifier.size(40.dp).clip(CircleShape),
            )
            // The hint takes all remaining width, which pushes the photo and poll links to the end
            // of the row.
            Text(stringResource(R.string.write_post_hint), modifier = Modifier.weight(1f), style = VirtuagymTypography.bodyMedium)
            if (isOwnProfile) {
                // These links carry their own clickable modifiers inside the possibly clickable
                // row, so a tap on a link runs its callback rather than onClick.
                Text(stringResource(R.string.write_post_photo), Modifier.clickable(onClick = onImageClick), color = highlightColor)
                Text(stringResource(R.string.write_post_poll), Modifier.clickable(onClick = onPollClick), color = highlightColor)
            }
        }
    }
}
