/*
 * Wraps the given sheet state so that callers can hide the sheet by invoking this object as a
 * suspend function.
 */
package velrato.android.club_memberships.screen.memberships.view

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState

@OptIn(ExperimentalMaterial3Api::class)
internal class ActionMenuSheetHide(private val sheetState: SheetState) {

    suspend operator fun invoke() = sheetState.hide()
}
