/*
 * Shows a single-choice list inside DefaultModalBottomSheet. An optional header row holds the
 * title and a reset button, and below it each item gets a row with a radio button that is marked
 * for selectedIndex. The composable keeps no selection state of its own. The caller must pass a
 * new selectedIndex after onItemSelected for the mark to move, and must decide whether to close
 * the sheet.
 */
package velrato.android.compose.bottomsheet

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography

/**
 * A sheet listing items with one of them checked. A tap reports the item's index; a reset
 * button is shown when onResetClicked is given.
 */
@Composable
fun SingleChoiceBottomSheetContent(
    sheetState: SheetState,
    @StringRes title: Int? = null,
    items: List<String>,
    selectedIndex: Int = -1,
    color: Color = accentColor(),
    onResetClicked: (() -> Unit)? = null,
    onDismissRequest: () -> Unit,
    onItemSelected: (Int) -> Unit,
) {
    DefaultModalBottomSheet(sheetState = sheetState, onDismissRequest = onDismissRequest) {
        Row(modifier = Modifier.fillMaxWidth().padding(horizontal = keyline1()), verticalAlignment = Alignment.CenterVertically) {
            title?.let {
                // weight(1f) lets the title take the free width, so the reset button sits at the
                // end; without a title, the button stays at the start.
                Text(
                    text = stringResource(it),
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.text_default),
                    style = VirtuagymTypography.titleMedium,
                )
            }
            onResetClicked?.let {
                TextButton(onClick = it, modifier = Modifier.semanticsLabel("reset_button")) {
                    // The reset label uses the same colour as the selected radio button, which is
                    // accentColor unless the caller passes another.
                    Text(text = stringResource(R.string.reset), color = color)
                }
            }
        }
        // The default selectedIndex of -1 matches no item, so no radio button is checked; an index
        // past the last item behaves the same way.
        items.forEachIndexed { index, item ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemSelected(index) }
                    .padding(horizontal = keyline1()),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = item,
                    modifier = Modifier.weight(1f),
                    color = colorResource(R.color.text_default),
                    style = VirtuagymTypography.bodyLarge,
                )
                // The row and its radio button both call onItemSelected with the same index, so a
                // tap anywhere on the row selects it.
                RadioButton(
                    selected = index == selectedIndex,
                    onClick = { onItemSelected(index) },
                    colors = RadioButtonDefaults.colors(selectedColor = color),
                )
            }
        }
    }
}
