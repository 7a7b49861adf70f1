/*
 * Shows a modal bottom sheet with one clickable row per entry in options, each titled by its
 * string resource and tinted with highlightColor. A tap hides the sheet in coroutineScope and then
 * acts on the option. Taking a picture calls onTakePicture. Picking from the gallery opens it
 * through the image interactor with resultRequestCode and then calls onDismiss.
 */
package velrato.android.virtuagym.presentation.screen.home.community.view

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.common.data.image.SelectImageOptions
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.virtuagym.presentation.screen.streamitem.detail.FitnessImageInteractor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Where a picture comes from: the camera ([onTakePicture]) or the gallery, which answers with [resultRequestCode]. */
@Composable
fun UploadImageBottomSheetContent(
    imageInteractor: FitnessImageInteractor,
    options: List<SelectImageOptions>,
    sheetState: SheetState,
    onTakePicture: () -> Unit,
    onDismiss: () -> Unit,
    activity: AppCompatActivity,
    highlightColor: Color,
    resultRequestCode: Int,
    coroutineScope: CoroutineScope,
) {
    // onDismiss also runs when the sheet is dismissed by the user instead of through a row.
    DefaultModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismiss) {
        options.forEach { option ->
            Text(
                text = stringResource(option.titleResId),
                color = highlightColor,
                style = VirtuagymTypography.bodyLarge,
                modifier = Modifier.fillMaxWidth().clickable {
                    // hide suspends until the sheet's animation ends, so it needs a coroutine, and
                    // the chosen action starts only after the sheet is hidden.
                    coroutineScope.launch {
                        sheetState.hide()
                        when (option) {
                            // Unlike the gallery branch, this branch does not call onDismiss
                            // itself.
                            SelectImageOptions.TAKE_PICTURE -> onTakePicture()
                            SelectImageOptions.PICK_FROM_GALLERY -> {
                                // The gallery opens with the given request code first, and only
                                // then is the caller's onDismiss called.
                                imageInteractor.openGallery(activity, resultRequestCode)
                                onDismiss()
                            }
                        }
                    }
                }.padding(keyline1()),
            )
        }
    }
}
