/*
 * Shows a single-choice bottom sheet for picking a height unit, turning the caller's
 * SimpleListItem list into titles and a selected index for the picker.
 */
package velrato.android.settings.bottomsheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent

@Composable
fun HeightUnitBottomSheet(
    bottomSheetState: SheetState,
    id: Long,
    list: ArrayList<SimpleListItem>,
    selectedValue: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (SimpleListItem) -> Unit,
) {
    // Titles keep the list's order, so the index the picker reports maps straight back to
    // list[it]. If no item's value equals selectedValue, indexOfFirst yields -1.
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        title = R.string.pick_height_unit,
        items = list.map { it.title },
        selectedIndex = list.indexOfFirst { it.value == selectedValue },
        onItemSelected = { onItemSelected(list[it]) },
        onDismissRequest = { onDismissRequest() },
    )
}
