/*
 * Shows a single-choice bottom sheet for picking a weight unit, mapping SimpleListItem entries to
 * titles and an index the same way as the height and gender sheets.
 */
package velrato.android.settings.bottomsheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent

@Composable
fun WeightUnitBottomSheet(
    bottomSheetState: SheetState,
    id: Long,
    list: ArrayList<SimpleListItem>,
    selectedValue: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (SimpleListItem) -> Unit,
) {
    // Items are matched by value, not by title: with selectedValue 2 and values [1, 2], index 1 is
    // preselected, and no match gives -1. Picks map back through list[it].
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        title = R.string.pick_weight_unit_specific,
        items = list.map { it.title },
        selectedIndex = list.indexOfFirst { it.value == selectedValue },
        onItemSelected = { onItemSelected(list[it]) },
        onDismissRequest = { onDismissRequest() },
    )
}
