/*
 * Shows the fitpoints leaderboard under a dropdown that picks its period. onCreate first injects
 * the fields through the fitpoints component, then builds the view model from them with the
 * default state carrying the signed-in user's id, and only then sets the Compose content that
 * reads those fields. Picking a period clears the loaded entries, stores the new option and starts
 * a fresh first load. List paging is driven by an effect that reruns whenever the state changes.
 */
package velrato.android.features.fitpoints.presentation.screen.leaderboard

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.userprivacy.UserPrivacyApiRepository
import velrato.android.common.presentation.base.BaseActivity
import velrato.android.common.presentation.image.loader.ImageLoader
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.FitnessAppTheme
import velrato.android.features.fitpoints.domain.api.LeaderboardApiRepository
import velrato.android.features.fitpoints.injection.InjectorFitpoints
import velrato.android.features.fitpoints.presentation.screen.fitpointsexplanation.FitpointsExplanationActivity
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardPeriodOption
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardState
import velrato.android.features.fitpoints.presentation.screen.leaderboard.model.LeaderboardViewModel
import velrato.android.virtuagym.presentation.navigation.Navigator
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/** Hosts the leaderboard tab under a choice of its period. */
class LeaderboardActivity : BaseActivity() {

    @Inject lateinit var userDetails: UserDetails
    @Inject lateinit var leaderboardApiRepository: LeaderboardApiRepository
    @Inject lateinit var userPrivacyApiRepository: UserPrivacyApiRepository
    @Inject lateinit var imageLoader: ImageLoader
    @Inject lateinit var navigator: Navigator

    private lateinit var viewModel: LeaderboardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the view model is built, since the lateinit fields read next throw if
        // they are still unset.
        InjectorFitpoints.createComponent(this).injectLeaderboard(this)
        // Created directly in onCreate, so each creation of the activity, including a recreation,
        // gets a new view model and a fresh default state.
        viewModel = LeaderboardViewModel(
            LeaderboardState.DEFAULT.copy(currentUserId = userDetails.getUserId()),
            userDetails,
            leaderboardApiRepository,
            userPrivacyApiRepository,
        )

        setContent {
            FitnessAppTheme {
                val state = viewModel.collectState()
                val listState = rememberLazyListState()
                val scope = rememberCoroutineScope()
                // Remembered, so every run of the paging effect gets the same lock rather than a
                // new one per recomposition.
                val pagingMutex = remember { Mutex() }
                // Kept only in composition with remember, not in the view model, so the menu comes
                // back closed when the activity is recreated.
                var isPeriodMenuOpen by remember { mutableStateOf(false) }

                // Keyed on the whole state, so any state change cancels the running effect and
                // starts it again with the new state.
                LaunchedEffect(state) { leaderboardTabPagingEffect(listState, state, scope, pagingMutex, viewModel) }

                Column {
                    Box {
                        // The label shows the selected period's name from its string resource;
                        // tapping only opens the menu.
                        TextButton(onClick = { isPeriodMenuOpen = true }) { Text(stringResource(state.selectedPeriodOption.nameResId)) }
                        DropdownMenu(expanded = isPeriodMenuOpen, onDismissRequest = { isPeriodMenuOpen = false }) {
                            // One item per period option, in the enum's declared order. Choosing
                            // one closes the menu, resets the leaderboard, stores the option with
                            // isScrolled cleared, and only then launches a new first load.
                            LeaderboardPeriodOption.entries.forEach { option ->
                                DropdownMenuItem(text = { Text(stringResource(option.nameResId)) }, onClick = {
                                    isPeriodMenuOpen = false
                                    viewModel.resetLeaderboard()
                                    viewModel.updateState(viewModel.currentState.copy(selectedPeriodOption = option, isScrolled = false))
                                    scope.launch { viewModel.performInitialLoad() }
                                })
                            }
                        }
                    }
                    // Profile taps open the profile screen by class name with the entry's user id
                    // as an extra, onPageLoad launches the same first load as a period change, and
                    // ondropdownClick only closes the period menu.
                    LeaderboardTab(
                        leaderboardViewModel = viewModel,
                        leaderboardState = state,
                        listState = listState,
                        scope = scope,
                        imageLoader = imageLoader,
                        gemColor = primaryColor(),
                        lockedColor = accentColor(),
                        ondropdownClick = { isPeriodMenuOpen = false },
                        onUserProfileClicked = { entry ->
                            navigator.startActivity(Intent().setClassName(this@LeaderboardActivity, USER_PROFILE_ACTIVITY).putExtra("extra_user_id", entry.userId))
                        },
                        onPageLoad = { scope.launch { viewModel.performInitialLoad() } },
                        onHowToEarnFitpointsClicked = {
                            navigator.startActivity(Intent(this@LeaderboardActivity, FitpointsExplanationActivity::class.java))
                        },
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Named as a string, so the profile screen is resolved only when the intent starts, not at
         * compile time.
         */
        const val USER_PROFILE_ACTIVITY = "velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity"
    }
}
