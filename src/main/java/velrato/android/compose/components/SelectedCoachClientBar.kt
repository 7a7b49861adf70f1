/*
 * Draws a full-width bar for a selected client: the client's name as text, plus a round profile
 * picture that Coil loads asynchronously from a URL built by ImageLoader at the 220x220 thumbnail
 * quality. The isPro flag picks the colour of the ring around the picture and adds a small pro
 * badge under it. The background reaches behind the navigation bar, and the padding keeps the
 * content above that area. clientBarImageSize drives both the corner radius and the upward shift
 * of the picture, so both scale with it.
 */
package velrato.android.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex

import coil.compose.rememberAsyncImagePainter

import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.R
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.keyline2
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.theme.VirtuagymTypography as typography

@Composable
fun SelectedCoachClientBar(
    clientName: String,
    clientPicture: String,
    isPro: Boolean,
    imageLoader: ImageLoader,
    clientBarImageSize: Dp = 40.dp,
) {
    // Half the side turns the rounded shape into a full circle; with the default 40.dp, the radius
    // is 20.dp.
    val clientBarImageRadius = clientBarImageSize / 2
    // One sixth of the image size, used to lift the picture upward; the default 40.dp gives about
    // 6.67.dp.
    val positionOfLabel = clientBarImageSize / 6

    val imagePath = imageLoader.getImageUrl(clientPicture, ImageQualityPath.PROFILE_PICTURE_THUMB_220_220)
    // Pro clients get the orangeVG ring, and all others get the brand_button_primary colour.
    val borderColor = if (isPro) colorResource(R.color.orangeVG) else colorResource(R.color.brand_button_primary)

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(colorResource(R.color.backgroundAccentColorVG))
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        // Font padding is turned off so the text's top edge sits at the contentSpacing inset, with
        // no extra space above the glyphs.
        Text(
            modifier = Modifier
                .padding(start = keyline2(), top = contentSpacing())
                .align(Alignment.TopStart),
            text = clientName,
            color = colorResource(R.color.secondaryTextColor),
            style = typography.bodyLarge.copy(
                platformStyle = PlatformTextStyle(
                    includeFontPadding = false
                )
            )
        )

        // This box holds the picture and the badge so that the badge can align to its bottom
        // centre. The negative offset moves both up without changing the space they take in
        // layout.
        Box(
            modifier = Modifier
                .padding(start = keyline1())
                .offset(y = -positionOfLabel)
                .wrapContentSize()
        ) {
            // The border and the clip use the same circular shape, so the ring and the cropped
            // picture share one outline.
            Box(
                modifier = Modifier
                    .size(clientBarImageSize)
                    .border(
                        width = 1.dp,
                        color = borderColor,
                        shape = RoundedCornerShape(clientBarImageRadius)
                    )
                    .clip(RoundedCornerShape(clientBarImageRadius))
            ) {
                // Crop fills the circle without distortion and cuts off whatever overflows the
                // square.
                Image(
                    painter = rememberAsyncImagePainter(imagePath),
                    contentDescription = "client_image",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop
                )
            }

            if (isPro) {
                // The badge is aligned to the bottom centre and then shifted down by labelSpacing.
                // zIndex 1f keeps it drawn above the picture.
                Image(
                    painter = painterResource(R.drawable.pro_label),
                    contentDescription = "pro_label",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .height(15.dp)
                        .width(24.dp)
                        .offset(y = labelSpacing())
                        .zIndex(1f),
                )
            }
        }
    }
}
