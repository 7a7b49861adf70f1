/*
 * Draws the settings screen for one habit from the view model's state, and composes at most one
 * bottom sheet, chosen by state.bottomSheet. Each row starts its action through
 * BottomSheetSelectAction with the view model and a number. The sheets call back into the view
 * model to save a goal, toggle a day or pick a water unit. All three sheets share one SheetState
 * and one coroutine scope from the screen, so a choice can wait for the hide animation before the
 * sheet is dropped.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import velrato.android.common.R
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.bottomsheet.DefaultModalBottomSheet
import velrato.android.compose.bottomsheet.SingleChoiceBottomSheetContent
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.features.habits.domain.db.habitstreak.models.HabitWaterUnit
import velrato.android.features.habits.domain.model.habit.Habit
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel

/**
 * Multipliers applied to the type's default goal to make the goal picker's choices; 1f offers the
 * default itself.
 */
private val GOAL_FACTORS = listOf(0.5f, 0.75f, 1f, 1.5f, 2f)

/** A habit's settings: a row per setting, each opening its sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HabitSettingsDetailsScreen(viewModel: HabitSettingsDetailViewModel, onBack: () -> Unit) {
    val state = viewModel.collectState()
    // Until load has set the habit, nothing is composed: no rows and no sheet.
    val habit = state.habit ?: return
    val scope = rememberCoroutineScope()
    // Because partial expansion is skipped, the sheet is either fully open or hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    Column {
        VgTopAppBar(title = stringResource(habit.type.nameResId), onBackClick = onBack)
        SettingRow(stringResource(R.string.habit_setting_goal), ExtensionsUtils.formatDecimals(habit.goal, 2)) { BottomSheetSelectAction(viewModel, 3).invoke() }
        // Each preferred day shows as the first two characters of its enum name, separated by
        // spaces, in the order activeDays iterates.
        SettingRow(stringResource(R.string.habit_setting_preferred_days), habit.activeDays.joinToString(" ") { it.name.take(2) }) {
            BottomSheetSelectAction(viewModel, 4).invoke()
        }
        // The water unit row exists only for water habits.
        if (habit.type == HabitType.WATER) {
            SettingRow(stringResource(R.string.habit_setting_water_unit), stringResource(state.waterUnit.nameResId)) {
                BottomSheetSelectAction(viewModel, 5).invoke()
            }
        }
    }
    // The sheet is composed after the column rather than inside it, so it is not laid out as
    // another row.
    DisplayBottomSheet(state, habit, viewModel, sheetState, scope)
}

@Composable
private fun SettingRow(title: String, value: String, onClick: () -> Unit) {
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(keyline1())) {
        Text(title)
        Text(value)
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DisplayBottomSheet(
    state: HabitSettingsDetailViewModel.State,
    habit: Habit,
    viewModel: HabitSettingsDetailViewModel,
    sheetState: SheetState,
    scope: CoroutineScope,
) {
    when (state.bottomSheet) {
        HabitSettingsDetailViewModel.BottomSheetType.GOAL_PICKER -> {
            // Worked example: a default goal of 8 gives the choices 4, 6, 8, 12 and 16.
            val goals = GOAL_FACTORS.map { habit.type.defaultGoal * it }
            SingleChoiceBottomSheetContent(
                sheetState,
                R.string.habit_setting_goal,
                goals.map { ExtensionsUtils.formatDecimals(it, 2) },
                selectedIndex = goals.indexOf(habit.goal),
                onDismissRequest = { BottomSheetSelectAction(viewModel, 0).invoke() },
                onItemSelected = { index ->
                    scope.launch {
                        // Saves first, then waits for the hide animation, then clears the state's
                        // sheet. Clearing it earlier would drop the sheet before it slid away.
                        viewModel.setGoal(goals[index])
                        sheetState.hide()
                        viewModel.dismissBottomSheet()
                    }
                },
            )
        }
        HabitSettingsDetailViewModel.BottomSheetType.PREFERRED_DAYS ->
            DefaultModalBottomSheet(sheetState, onDismissRequest = { BottomSheetSelectAction(viewModel, 1).invoke() }) {
                // Tapping a day toggles it without closing the sheet; the marker follows
                // habit.activeDays on the next composition.
                Habit.Day.entries.forEach { day ->
                    val marker = if (day in habit.activeDays) "✓ " else "   "
                    Text(marker + day.name, Modifier.fillMaxWidth().clickable { scope.launch { viewModel.togglePreferredDay(day) } }.padding(keyline1()))
                }
            }
        HabitSettingsDetailViewModel.BottomSheetType.WATER_UNIT_PICKER -> {
            val units = HabitWaterUnit.entries
            SingleChoiceBottomSheetContent(
                sheetState,
                R.string.habit_setting_water_unit,
                units.map { stringResource(it.nameResId) },
                selectedIndex = units.indexOf(state.waterUnit),
                onDismissRequest = { BottomSheetSelectAction(viewModel, 2).invoke() },
                onItemSelected = { ShowBottomSheetAction(scope, viewModel, units.toTypedArray(), sheetState).invoke(it) },
            )
        }
        // When no sheet is selected, nothing is composed.
        null -> Unit
    }
}
