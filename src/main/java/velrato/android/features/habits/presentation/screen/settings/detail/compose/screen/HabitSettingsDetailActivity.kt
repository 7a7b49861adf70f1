/*
 * Opens the settings for the habit type named in the launching intent. onCreate injects the view
 * model, starts loading that type's habit in a coroutine and sets the Compose content straight
 * away. The screen draws nothing until the load has filled in the habit.
 */
package velrato.android.features.habits.presentation.screen.settings.detail.compose.screen

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.habits.domain.model.habit.HabitType
import velrato.android.features.habits.injection.component.HabitActivityComponent
import velrato.android.features.habits.presentation.navigation.NavigatorHabits
import velrato.android.features.habits.presentation.screen.settings.detail.compose.model.HabitSettingsDetailViewModel
import kotlinx.coroutines.launch
import javax.inject.Inject

/** Hosts a habit's settings (opened from the habit's detail). */
class HabitSettingsDetailActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: HabitSettingsDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to come before viewModel is used on the lines below.
        CommonInjector.getComponentProvider().getActivityComponent(HabitActivityComponent::class, this).inject(this)
        // A missing extra falls back to STEPS. A name that matches no HabitType makes valueOf
        // throw IllegalArgumentException.
        val type = HabitType.valueOf(intent.getStringExtra(NavigatorHabits.EXTRA_HABIT_TYPE) ?: HabitType.STEPS.name)
        lifecycleScope.launch {
            viewModel.load(type)
        }
        setContent {
            FitnessAppTheme {
                // The screen's back action finishes the activity.
                HabitSettingsDetailsScreen(viewModel) { finish() }
            }
        }
    }
}
