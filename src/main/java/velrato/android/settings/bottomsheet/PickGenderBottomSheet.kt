/*
 * Shows a single-choice bottom sheet for picking a gender, turning the caller's SimpleListItem
 * list into titles and a selected index for the picker.
 */
package velrato.android.settings.bottomsheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent

@Composable
fun PickGenderBottomSheet(
    bottomSheetState: SheetState,
    id: Long,
    list: ArrayList<SimpleListItem>,
    selectedValue: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (SimpleListItem) -> Unit,
) {
    // The preselected index is the first item whose value equals selectedValue, or -1 when none
    // does. A picked index is turned back into that same item through list[it].
    SingleChoiceBottomSheetContent(
        sheetState = bottomSheetState,
        title = R.string.pick_gender,
        items = list.map { it.title },
        selectedIndex = list.indexOfFirst { it.value == selectedValue },
        onItemSelected = { onItemSelected(list[it]) },
        onDismissRequest = { onDismissRequest() },
    )
}
