/*
 * Renders a list of BottomSheetOptions inside DefaultModalBottomSheet, with one clickable row per
 * option, and reports the tapped row's position so the caller can map it back to its own list. A
 * row tap only calls onMenuClicked. Hiding the sheet is left to the caller, and a dismiss request
 * goes to onDismissClicked.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.contentSpacing
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.CoroutineScope

/** A sheet listing options, one row each (icon and label, warnings in red); a tap on a row reports its index. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OptionsBottomSheetContent(
    bottomSheetState: SheetState,
    @Suppress("UNUSED_PARAMETER") scope: CoroutineScope,
    optionsList: List<BottomSheetOptions>,
    onDismissClicked: () -> Unit,
    onMenuClicked: (Int) -> Unit,
) {
    DefaultModalBottomSheet(sheetState = bottomSheetState, onDismissRequest = onDismissClicked) {
        // The reported index is the option's position in optionsList; for example, a tap on the
        // third row reports 2.
        optionsList.forEachIndexed { index, option ->
            val color = if (option.isWarning()) Color.Red else Color.Black
            // Each row is labelled bottom_sheet_option_ followed by its index, e.g.
            // bottom_sheet_option_0 for the first row, and gets vertical padding of twice
            // contentSpacing.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .semanticsLabel("bottom_sheet_option_$index")
                    .clickable { onMenuClicked(index) }
                    .padding(horizontal = keyline1(), vertical = contentSpacing() * 2),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A resource id of 0 means no icon. Both the icon and its spacer are skipped, so
                // the label starts at the row's padding.
                if (option.optionImageResId() != 0) {
                    Icon(painterResource(option.optionImageResId()), contentDescription = null, tint = color, modifier = Modifier.size(24.dp))
                    Spacer(Modifier.width(keyline1()))
                }
                // The label and icon share the colour chosen above: red for warning options, black
                // for all others.
                Text(stringResource(option.optionNameResId()), color = color, style = VirtuagymTypography.bodyLarge)
            }
        }
    }
}
