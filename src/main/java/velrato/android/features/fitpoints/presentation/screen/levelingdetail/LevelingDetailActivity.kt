/*
 * Shows the user's level and the full list of ranks in a Compose screen. It reads a serialized
 * UserLevelState from the launching intent and pairs it with the injected level system's ranks.
 * That pair forms the state given to a view model, which drives LevelingDetailScreen. On first
 * composition it warms Coil's memory and disk caches with every rank badge in parallel. Injection
 * must run at the start of onCreate, before any injected field is read.
 */
package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import coil.Coil
import coil.request.CachePolicy
import coil.request.ImageRequest
import velrato.android.common.data.analytics.AnalyticsInteractor
import velrato.android.common.data.analytics.AnalyticsScreen
import velrato.android.common.domain.conversion.DateFormatter
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.common.presentation.image.loader.ImageQualityPath
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.fitpoints.domain.model.LevelSystem
import velrato.android.features.fitpoints.domain.model.UserLevelState
import velrato.android.features.fitpoints.injection.InjectorFitpoints
import velrato.android.logging.Logger
import velrato.android.virtuagym.presentation.navigation.Navigator
import kotlinx.coroutines.async
import javax.inject.Inject

class LevelingDetailActivity : BaseActivity() {
    companion object
    /**
     * Read on first access, which happens in onCreate. A missing extra makes the !! throw a
     * NullPointerException, and a value of another type throws a ClassCastException.
     */
    private val userLevelState : UserLevelState by lazy {
        intent.getSerializableExtra("extra_user_level_state")!! as UserLevelState
    }

    @Inject
    lateinit var analyticsInteractor: AnalyticsInteractor

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var levelSystem: LevelSystem

    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    lateinit var dateFormatter: DateFormatter

    lateinit var viewModel: LevelingDetailViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must come before building the state, because reading the lateinit fields before
        // injection would throw UninitializedPropertyAccessException.
        InjectorFitpoints.createComponent(this@LevelingDetailActivity).injectLevelingDetail(this@LevelingDetailActivity)

        setSystemUI(SystemUiDisplayOptions.WHITE_STATUSBAR_LIGHT_TRANSPARENT_NAV)

        val viewState = LevelingDetailState(
            levelSystem.ranks,
            userLevelState
        )
        // The view model is built directly rather than through a provider, so each call to
        // onCreate gets a fresh one, including recreation after a configuration change.
        viewModel = LevelingDetailViewModel(viewState, dateFormatter)

        setContent {
            val context = LocalContext.current

            // The constant key keeps this effect from restarting on recomposition. It is
            // cancelled, along with its children, when the content leaves composition.
            LaunchedEffect(true) {
                // Preload all rank badges into Coil's caches
                val jobs = viewState.allRanks.map {
                    // Each rank gets its own child coroutine, so all badge requests run
                    // concurrently.
                    async {
                        val badgeUrl =
                            imageLoader.getImageUrl(it.thumb, ImageQualityPath.LEVEL_BADGE_600_600)
                        val request = ImageRequest.Builder(context)
                            .data(badgeUrl)
                            .memoryCachePolicy(CachePolicy.ENABLED)
                            .diskCachePolicy(CachePolicy.ENABLED)
                            .placeholder(R.drawable.placeholder_fallback)
                            .error(R.drawable.placeholder_fallback)
                            .build()
                        // A failure is logged rather than rethrown, so one bad badge does not
                        // cancel the other preloads.
                        try {
                            Coil.imageLoader(context).execute(request)
                        } catch (e: Exception) {
                            Logger.logError(
                                Throwable("Failed to preload image: $badgeUrl with error: $e")
                            )
                        }
                    }
                }
            }

            FitnessAppTheme {
                // The screen gets the same Coil loader used for preloading, so its badge requests
                // can be served from the warmed caches.
                LevelingDetailScreen(
                    viewModel = viewModel,
                    imageLoader = imageLoader,
                    coilImageLoader = Coil.imageLoader(context),
                    onFinish = {
                        onBackPressedDispatcher.onBackPressed()
                    },
                    goToLevelingExplanation = {
                        navigator.openLevelingGuideActivity(fromOnboarding = false)
                    }
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so returning from the leveling guide counts as another screen
        // view.
        analyticsInteractor.trackScreen(AnalyticsScreen.LEVELING_DETAIL)
    }
}
