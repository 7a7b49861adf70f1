/*
 * Composable that reads the detail view model's state and renders the habit, drawing nothing while
 * the state holds no habit. A scroll collector maps the column's scroll position onto the
 * collapsing toolbar's progress. Below the toolbar it draws the selected month's weeks as rows of
 * day numbers, each with a check or that day's progress. It then shows the streak texts, today's
 * logged value for manual-input habits, and the active connection's name, each only when its state
 * is present.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import velrato.android.common.R
import velrato.android.common.extensions.ExtensionsUtils
import velrato.android.compose.collapsingscaffold.rememberCollapsingToolbarScaffoldState
import velrato.android.compose.extensions.keyline1
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import java.util.Calendar

/** The habit's header over its month calendar, streak, logged value and active connection. */
@Composable
fun HabitDetailScreen(
    viewModel: HabitDetailViewModel,
    habitSettingsInteractor: HabitSettingsInteractor,
    onMetricClick: (Boolean) -> Unit,
    onSettingsClick: () -> Unit,
) {
    val state = viewModel.collectState()
    // Returns before remembering any state, so the scroll and toolbar states are only created once
    // a habit is present.
    val habit = state.habit ?: return
    val scaffoldState = rememberCollapsingToolbarScaffoldState()
    val scrollState = rememberScrollState()
    // Keyed on scrollState, so the collector starts once and restarts only if a new scroll state
    // is remembered.
    LaunchedEffect(scrollState) {
        snapshotFlow { scrollState.value }.collect {
            // Progress falls from 1 at the top to 0 at full scroll: with maxValue 400 and value
            // 100 it is 1 - 100/400 = 0.75. coerceAtLeast(1) avoids dividing by zero when nothing
            // scrolls; then value is 0 and progress stays 1.
            scaffoldState.toolbarState.progress = 1f - it.toFloat() / scrollState.maxValue.coerceAtLeast(1)
        }
    }
    Column(Modifier.verticalScroll(scrollState)) {
        Box {
            HabitCollapsibleToolbar(
                Modifier, habit, state.habitWeek, scaffoldState, { onSettingsClick() }, habitSettingsInteractor, 1f,
                onMetricClick, onSettingsClick,
            )
        }
        Column(Modifier.padding(keyline1())) {
            // The month of the selected day: the middle one of the three pages
            state.calendarWeekStates.getOrNull(1)?.forEach { week ->
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    // index reads canBeCheckedInArray at the same position as the day, so that
                    // array must be at least as long as days.
                    week.days.forEachIndexed { index, day ->
                        // A checked day is marked; a day with some progress shows it below its number
                        val progress = week.dayCheckMap[day] ?: 0f
                        // A check wins over progress. An unchecked day with progress 2.5 gets a
                        // second line with formatDecimals(2.5, 2), and zero progress adds nothing.
                        val mark = if (week.canBeCheckedInArray[index]) "✓" else if (progress > 0f) "\n" + ExtensionsUtils.formatDecimals(progress, 2) else ""
                        Text("${day.toCalendar().get(Calendar.DAY_OF_MONTH)}$mark", textAlign = TextAlign.Center)
                    }
                }
            }
            state.streakData?.let {
                // Shown only once streakData is loaded; the best streak sits below the current
                // one.
                Text(stringResource(R.string.habit_streak_current, it.activeStreak))
                Text(stringResource(R.string.habit_streak_best, it.bestStreak))
            }
            if (habit.type.hasManualInput) {
                // Shows 0 until a body metric value is loaded.
                Text(stringResource(R.string.habit_logged_today, ExtensionsUtils.formatDecimals(state.bodyMetric?.value ?: 0f, 2)))
            }
            state.activeConnection?.let { Text(stringResource(R.string.habit_connected_to, it.connectionName)) }
        }
    }
}
