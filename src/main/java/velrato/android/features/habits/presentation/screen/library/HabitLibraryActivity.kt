/*
 * Shows the habit library screen in a Compose theme and reloads its data each time the activity
 * comes back to the foreground. Injection fills the view model in onCreate before the content
 * reads it, and onResume asks the view model to refresh.
 */
package velrato.android.features.habits.presentation.screen.library

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import velrato.android.common.domain.branding.AccentColor
import velrato.android.common.injection.CommonInjector
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.habits.injection.component.HabitActivityComponent
import javax.inject.Inject
import kotlinx.coroutines.launch

/** Hosts the habit library. */
class HabitLibraryActivity : BaseActivity() {

    @Inject
    lateinit var viewModel: HabitLibraryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This has to run before setContent, because the screen reads the lateinit viewModel.
        CommonInjector.getComponentProvider().getActivityComponent(HabitActivityComponent::class, this).inject(this)
        val accentColor = AccentColor(this)
        setContent {
            FitnessAppTheme {
                HabitLibraryScreen(viewModel, accentColor)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so returning from a habit's detail shows
        // fresh data. The coroutine ends with the activity's lifecycle.
        lifecycleScope.launch {
            viewModel.refresh()
        }
    }
}
