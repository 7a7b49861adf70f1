/*
 * Renders the training settings page as one vertically scrolling column. It has a top bar that
 * calls onBackPressed, a card of three checkbox toggles for voice coach, keep screen on and beeps,
 * and a card of two rows that navigate to further workout coach screens. Every displayed value
 * comes from the state returned by viewModel.collectState(), and every toggle writes back only
 * through a view model setter. The screen keeps no toggle state of its own, so each checkmark
 * shows whatever uiState holds when the screen is composed.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController

import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography as virtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.compose.trailing.TrailingCheckbox
import velrato.android.compose.trailing.TrailingTextAndChevron
import velrato.android.settings.models.SettingsOption
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.settings.reusable_components.SettingsTitle

@Composable
fun SettingsTrainingOverviewScreen(
    viewModel: SettingsTrainingViewModel,
    navController: NavController,
    onBackPressed: () -> Unit,
) {
    // Every row below reads this snapshot, and the click lambdas capture it. A row tap therefore
    // negates the value from the latest composition.
    val uiState = viewModel.collectState()
    val scrollState = rememberScrollState()
    // Resolved once here, so the three checkboxes share the same color value instead of each
    // resolving it.
    val primaryColor = primaryColor()
    // Background comes before the scroll and inset padding, so it fills the whole screen. The
    // inset padding is applied after verticalScroll, which makes it part of the scrolled content.
    Column(
        modifier = Modifier
            .background(colorResource(R.color.background_default))
            .fillMaxSize()
            .verticalScroll(scrollState)
            .statusBarsPadding()
            .navigationBarsPadding(),
        verticalArrangement = Arrangement.Top,
    ) {
        VgTopAppBar(
            title = stringResource(R.string.settings_title),
            onBackClick = { onBackPressed() },
        )

        SettingsTitle(
            modifier = Modifier.align(Alignment.Start),
            title = R.string.workout_coach_settings_title
        )
        // Each option can be toggled two ways. Tapping the row calls the setter with the negation
        // of the current uiState flag; for example, isVoiceCoachEnabled true leads to
        // setVoiceCoachEnabled(false). Tapping the checkbox passes the value the checkbox reports.
        // Both paths go through the same setter, so the view model is the single place the flag
        // changes.
        SettingsListCard(
            options = arrayListOf(
                SettingsOption(
                    titleId = R.string.workout_coach_voice_coach_title,
                    titleTextStyle = virtuagymTypography.bodyMedium,
                    navigationAction = { viewModel.setVoiceCoachEnabled(!uiState.isVoiceCoachEnabled) },
                    trailingIcon = {
                        TrailingCheckbox(
                            null,
                            isChecked = uiState.isVoiceCoachEnabled,
                            primaryColor = primaryColor,
                            backgroundColor = colorResource(R.color.background_elevation_1),
                            checkboxListeners = { isChecked -> viewModel.setVoiceCoachEnabled(isChecked) }
                        )
                    }
                ),
                SettingsOption(
                    titleId = R.string.workout_coach_keep_screen_on_title,
                    titleTextStyle = virtuagymTypography.bodyMedium,
                    navigationAction = { viewModel.setKeepScreenOnEnabled(!uiState.isKeepScreenOnEnabled) },
                    trailingIcon = {
                        TrailingCheckbox(
                            null,
                            isChecked = uiState.isKeepScreenOnEnabled,
                            primaryColor = primaryColor,
                            backgroundColor = colorResource(R.color.background_elevation_1),
                            checkboxListeners = { isChecked -> viewModel.setKeepScreenOnEnabled(isChecked) }
                        )
                    }
                ),
                SettingsOption(
                    titleId = R.string.workout_coach_beeps_and_metronome_title,
                    titleTextStyle = virtuagymTypography.bodyMedium,
                    navigationAction = { viewModel.setBeepsEnabled(!uiState.isBeepsEnabled) },
                    trailingIcon = {
                        TrailingCheckbox(
                            null,
                            isChecked = uiState.isBeepsEnabled,
                            primaryColor = primaryColor,
                            backgroundColor = colorResource(R.color.background_elevation_1),
                            checkboxListeners = { isChecked -> viewModel.setBeepsEnabled(isChecked) }
                        )
                    }
                ),
            ),
        )
        // Separates the toggle card from the display card below it.
        Spacer(modifier = Modifier.height(dimensionResource(R.dimen.spacing_xl)))

        SettingsTitle(
            modifier = Modifier.align(Alignment.Start),
            title = R.string.display_settings_title,
        )

        // Each of the two display rows forwards its tap to a navigation call on navController. No
        // state is changed here.
        val forwardingClick = { navController.navigateToWorkoutCoachCustomizeScreen() }
        val forwardingClick2 = { navController.navigateToWorkoutCoachTabscreen() }

        // Trailing values are resolved once here and captured by the trailing content.
        val coachStatusResId = if (uiState.isCoachEnabled) R.string.sesh_sports_player_device_on else R.string.sesh_sports_player_device_off
        // Read straight from the interactor rather than from uiState, so it is fetched again each
        // time this composable runs. Its nameResId becomes the trailing label of the second row.
        val displayDensity = viewModel.displayDensityInteractor.getDisplayDensity()

        // Both rows show a trailing text with a chevron. The first row's text comes from
        // coachStatusResId: when isCoachEnabled is false, the off string is shown, and when it is
        // true, the on string is shown.
        SettingsListCard(
            options = arrayListOf(
                SettingsOption(
                    titleId = R.string.workout_coach_title,
                    titleTextStyle = virtuagymTypography.bodyMedium,
                    navigationAction = { forwardingClick() },
                    trailingIcon = {
                        TrailingTextAndChevron(stringResource(coachStatusResId))
                    }
                ),
                SettingsOption(
                    titleId = R.string.workout_coach_settings_tabscreen,
                    titleTextStyle = virtuagymTypography.bodyMedium,
                    navigationAction = { forwardingClick2() },
                    trailingIcon = {
                        TrailingTextAndChevron(stringResource(displayDensity.nameResId))
                    }
                ),
            ),
        )
    }
}
