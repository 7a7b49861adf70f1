/*
 * Injects its view model and settings interactor, reads the habit type from the intent and sets a
 * Compose HabitDetailScreen. On every resume it reloads in a fixed order: the habit from settings
 * into state, then the calendar weeks around now, the default day, the habit weeks and latest
 * week, the streak, the body metric and the active connection. Metric taps go to the view model,
 * and the settings tap goes to the navigator.
 */
package velrato.android.features.habits.presentation.screen.detail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.settings.overview.model.HabitSettingsInteractor
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Hosts a habit's detail: its header, calendar, streak, logging and connection. */
class HabitDetailActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: HabitDetailViewModel

    @Inject
    lateinit var habitSettingsInteractor: HabitSettingsInteractor

    private lateinit var habitType: HabitType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes first, so viewModel and habitSettingsInteractor are set before
        // setContent and onResume use them.
        CommonInjector.getComponentProvider().getActivityComponent(HabitActivityComponent::class, this).inject(this)
        // A missing extra falls back to STEPS, while an extra that names no HabitType makes
        // valueOf throw.
        habitType = HabitType.valueOf(intent.getStringExtra(NavigatorHabits.EXTRA_HABIT_TYPE) ?: HabitType.STEPS.name)
        val navigator = NavigatorHabits(this)
        setContent {
            FitnessAppTheme {
                // Each metric tap launches its own coroutine in lifecycleScope to update the value
                // by the given increment flag.
                HabitDetailScreen(
                    viewModel,
                    habitSettingsInteractor,
                    onMetricClick = { increment -> lifecycleScope.launch { viewModel.updateBodyMetricValue(increment) } },
                    onSettingsClick = { navigator.openHabitSettings(habitType) },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs in lifecycleScope, so the load is cancelled when the activity is destroyed, and
        // each resume starts another load.
        lifecycleScope.launch { load() }
    }

    private suspend fun load() {
        // The habit is put into state first. HabitDetailScreen returns early and draws nothing
        // while the habit is null.
        viewModel.updateState(viewModel.currentState.copy(habit = habitSettingsInteractor.getHabit(habitType)))
        viewModel.generateCalendarWeeks(Timestamp.now())
        viewModel.selectDefaultDay()
        viewModel.loadHabitWeeksForDate()
        viewModel.getLatestHabitWeekByType()
        viewModel.loadStreakData()
        viewModel.loadBodyMetricDataIfNeeded()
        viewModel.updateActiveConnection()
    }
}
