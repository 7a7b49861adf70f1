package velrato.android.compose.bottomsheet

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.SheetState
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import coil.Coil
import coil.ImageLoader
import coil.compose.AsyncImage
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.getScreenWidthDp
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.text.AutoResizedText
import velrato.android.compose.theme.VirtuagymTypography
import java.util.Locale

/**
 * A modal bottom sheet with five sections:
 * 1. A header image
 * 2. The image
 * 3. A label on top of the description
 * 4. The Description
 * 5. A dismiss button at the bottom
 *
 * @param sheetState The state object backing the bottom sheet.
 * @param imageUrl The URL of the image.
 * @param description The main description of the bottom sheet.
 * @param labelString The label of the description of the bottom sheet.
 * @param buttonTextColor The color of the button text. Defaults to the accent color.
 * @param onButtonClicked Callback for when the button at the bottom is clicked.
 * @param onDismissRequest Callback for when the bottom sheet is dismissed.
 */
@Composable
fun MultipleImageBottomSheet(
    sheetState: SheetState,
    imageUrl: String,
    description: String,
    labelString: String,
    buttonTextColor: Color = accentColor(),
    onButtonClicked: () -> Unit,
    onDismissRequest: () -> Unit
) {
    val context = LocalContext.current
    // This reuses the shared Coil loader for this context instead of building a new one on each
    // recomposition.
    val coil: ImageLoader = Coil.imageLoader(context)

    val screenWidth = getScreenWidthDp()
    // The image is a square three quarters of the screen width, so a 400 dp wide screen gives 300
    // x 300 dp.
    val imageSize = (screenWidth * 0.75f).dp

    // Swiping or tapping outside reports through onDismissRequest, separately from the button
    // callback.
    DefaultModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismissRequest) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Image(
                painter = painterResource(R.drawable.change_profile_image_select_photo_or_avatar),
                contentDescription = null,
                modifier = Modifier
                    .wrapContentSize()
            )
            // The same drawable serves as placeholder and error image, and the size is fixed, so
            // the layout does not shift while loading or when the URL fails.
            AsyncImage(
                model = imageUrl,
                contentDescription = null,
                imageLoader = coil,
                modifier = Modifier
                    .size(imageSize),
                placeholder = painterResource(R.drawable.bottomsheet_placeholder_image),
                error = painterResource(R.drawable.bottomsheet_placeholder_image)
            )
            // Locale.ROOT keeps the uppercasing independent of the device language, so
            // locale-specific case rules such as the Turkish dotted i do not change the label.
            AutoResizedText(
                text = labelString.uppercase(Locale.ROOT),
                style = VirtuagymTypography.bodySmall.copy(fontWeight = FontWeight.Bold),
                color = primaryColor(),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(R.dimen.activity_small_margin)))
            AutoResizedText(
                text = description,
                style = VirtuagymTypography.displayMedium.copy(fontWeight = FontWeight.Bold),
                color = colorResource(R.color.text_secondary),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = dimensionResource(R.dimen.activity_small_margin))
                    .padding(horizontal = dimensionResource(R.dimen.activity_padding)))
            // The button only calls onButtonClicked and does not hide the sheet itself, so the
            // caller must dismiss it if needed.
            TextButton(
                onClick = onButtonClicked,
                modifier = Modifier
                    .wrapContentWidth()
                    .navigationBarsPadding()
                    .padding(bottom = dimensionResource(R.dimen.activity_small_margin))
            ) {
                AutoResizedText(
                    text = stringResource(R.string.tap_to_edit_profile_dismiss_button),
                    color = buttonTextColor,
                    style = VirtuagymTypography.bodyMedium.copy(fontWeight = FontWeight.Bold)
                )
            }
        }
    }
}
