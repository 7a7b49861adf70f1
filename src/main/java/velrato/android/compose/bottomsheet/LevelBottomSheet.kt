/*
 * Adapts the Difficulty enum to SingleChoiceBottomSheetContent. Each entry becomes its localized
 * title, and the chosen list index maps back to the entry at the same position in
 * Difficulty.entries.
 */
package velrato.android.compose.bottomsheet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

import velrato.android.common.domain.model.difficulty.Difficulty

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LevelBottomSheet(
    bottomSheetState: SheetState,
    selectedLevel: Difficulty,
    color: Color,
    onSelected: (difficulty: Difficulty) -> Unit,
    onDismissRequest: () -> Unit,
) {
    val levelItems = Difficulty.entries
        .map { level ->
            stringResource(level.titleResId)
        }
    val selectedLevelText = stringResource(selectedLevel.titleResId)
    // The selection is found by matching title text, so if two levels share a title, the first is
    // marked. With entries A, B and C and B selected, the index is 1.
    val selectedIndex = levelItems.indexOf(selectedLevelText)

    // The items keep the order of Difficulty.entries, so an index of 2 from the sheet gives the
    // third entry.
    SingleChoiceBottomSheetContent(
        title = R.string.workout_programs_level_selection_header,
        items = levelItems,
        selectedIndex = selectedIndex,
        onItemSelected = { index ->
            val newValue = Difficulty.entries[index]
            onSelected(newValue)
        },
        onDismissRequest = onDismissRequest,
        sheetState = bottomSheetState,
        color = color,
    )
}
