/*
 * Shows an informational modal bottom sheet built on DefaultModalBottomSheet: an optional header,
 * a centred title and an optional footer, stacked from the top in a full-width column. A dismiss
 * request does not reach the caller directly. A coroutine first hides the sheet, then calls the
 * caller's callback.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextAlign

import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography

import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InformationBottomSheet(
    sheetState: SheetState,
    title: String,
    onDismissRequest: () -> Unit,
    header: @Composable (() -> Unit)?,
    footer: @Composable (() -> Unit)? = null,
) {
    // The scope is tied to this composition, so a pending hide is cancelled if the sheet leaves
    // composition, and the caller's callback is then not called.
    val scope = rememberCoroutineScope()
    DefaultModalBottomSheet(
        sheetState = sheetState,
        // Hide the sheet first, then notify the caller.
        onDismissRequest = {
            scope.launch {
                // hide suspends until the sheet has animated away, so onDismissRequest runs only
                // after the sheet is no longer visible.
                sheetState.hide()
                onDismissRequest()
            }
        },
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(Color.Transparent),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A null header adds nothing, so the title becomes the topmost element.
                header?.invoke()
                // The title sits between the two slots, with the default margin on every side.
                Text(
                    text = title,
                    modifier = Modifier
                        .semanticsLabel("bottom_sheet_description_text")
                        .padding(dimensionResource(R.dimen.default_margin)),
                    color = colorResource(R.color.text_default),
                    textAlign = TextAlign.Center,
                    style = VirtuagymTypography.bodyMedium,
                )
                // A null footer leaves the title as the last element.
                footer?.invoke()
            }
        },
    )
}
