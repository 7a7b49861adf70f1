/*
 * Wraps the Material 3 ModalBottomSheet so every sheet gets the same surface colour and
 * navigation-bar padding; the caller supplies the sheet state and the dismiss callback.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource

/** The app's modal sheet: surface-coloured, above the navigation bar, with a drag handle. */
@Composable
fun DefaultModalBottomSheet(
    sheetState: SheetState,
    onDismissRequest: () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The padding is on the sheet's own modifier, so the whole sheet sits above the navigation
    // bar.
    ModalBottomSheet(
        onDismissRequest = onDismissRequest,
        sheetState = sheetState,
        modifier = Modifier.navigationBarsPadding(),
        containerColor = colorResource(R.color.design_color_surface_100),
        content = content,
    )
}
