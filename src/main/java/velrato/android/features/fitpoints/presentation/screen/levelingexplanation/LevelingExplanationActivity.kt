/*
 * Shows the leveling explanation screen in Compose, filling it with the ranks from the injected
 * level system. onCreate must inject the dependencies before it builds the view model, because the
 * lateinit fields are read straight afterwards. The screen's close action finishes the activity,
 * and its other action opens the fitpoints explanation through the navigator. A screen view is
 * tracked in onResume, so one is recorded each time the activity resumes, not only when it is
 * created.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingexplanation

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.injection.InjectorFitpoints
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.model.LevelingExplanationState
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.model.LevelingExplanationViewModel
import velrato.android.features.fitpoints.presentation.screen.levelingexplanation.view.LevelingExplanationScreen
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.flow.MutableStateFlow
import javax.inject.Inject

class LevelingExplanationActivity : BaseActivity() {

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var levelSystem: LevelSystem
    @Inject
    lateinit var imageLoader: ImageLoader

    /**
     * Built by hand in onCreate rather than injected, from a state flow seeded with the ranks that
     * are available at creation time.
     */
    private lateinit var viewModel: LevelingExplanationViewModel

    @SuppressLint("MissingSuperCall")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before any injected field is read, because reading a lateinit property
        // before it is set throws.
        InjectorFitpoints.createComponent(activity = this).injectLevelingExplanation(activity = this)

        viewModel = LevelingExplanationViewModel(
            MutableStateFlow(LevelingExplanationState(ranks = levelSystem.ranks)),
        )

        setContent {
            FitnessAppTheme {
                LevelingExplanationScreen(
                    state = viewModel.collectState(),
                    imageLoader = imageLoader,
                    closeScreenAction = { finish() },
                    goToFitpointsExplanation = {
                        navigator.startActivity(Intent(this, FitpointsExplanationActivity::class.java))
                    },
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, so returning from the fitpoints explanation screen tracks this
        // screen again.
        analyticsInteractor.trackScreen(screen = AnalyticsScreen.LEVELING_EXPLANATION)
    }

    companion object
}
