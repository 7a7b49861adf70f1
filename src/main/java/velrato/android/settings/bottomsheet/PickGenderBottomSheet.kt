package velrato.android.settings.bottomsheet

import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent

/**
 * Gender picker built on the shared single-choice sheet; apart from the fixed title, all arguments
 * and both callbacks are forwarded as given.
 */
@Composable
fun PickGenderBottomSheet(
    bottomSheetState: SheetState,
    id: Long,
    list: ArrayList<SimpleListItem>,
    selectedValue: Int,
    onDismissRequest: () -> Unit,
    onItemSelected: (SimpleListItem) -> Unit,
) {
    SingleChoiceBottomSheetContent(
        bottomSheetState = bottomSheetState,
        title = R.string.pick_gender,
        list = list,
        selectedValue = selectedValue,
        id = id,
        onItemSelected = { onItemSelected(it) },
        onDismissRequest = { onDismissRequest() },
    )
}
