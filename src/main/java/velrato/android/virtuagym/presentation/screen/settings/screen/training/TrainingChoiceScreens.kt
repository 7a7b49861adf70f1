/*
 * Two settings screens that each pick one value of an enum from a list of radio rows. Both hand
 * ChoiceScreen the enum's labels in entry order and the ordinal of the current value. Both get
 * back the tapped row's index, turn it into a constant with entries[index] and store it. The coach
 * screen reads its value from the view model's state. The display density screen keeps its own
 * Compose state and stores through DisplayDensityInteractor.
 */
package velrato.android.virtuagym.presentation.screen.settings.screen.training

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.topbar.VgTopAppBar
import velrato.android.settings.models.SettingsOption
import velrato.android.settings.reusable_components.SettingsListCard
import velrato.android.virtuagym.presentation.screen.settings.TrainingRoutes

internal fun NavController.navigateToWorkoutCoachCustomizeScreen() = navigate(TrainingRoutes.COACH.route)

internal fun NavController.navigateToWorkoutCoachTabscreen() = navigate(TrainingRoutes.TRAINING_VIEW.route)

@Composable
fun settingsCoachGenderScreen(controller: NavHostController, model: SettingsTrainingViewModel) {
    val state = model.collectState()
    // Example: FEMALE has ordinal 1, so the second row is marked. Tapping the third row passes 2,
    // and MALE is stored.
    ChoiceScreen(controller, R.string.workout_coach_title, CoachGender.entries.map { it.nameResId }, state.coachGender.ordinal) {
        model.setCoachGender(CoachGender.entries[it])
    }
}

@Composable
fun settingsTrainingViewScreen(controller: NavHostController, model: SettingsTrainingViewModel) {
    // The density is read from the preferences only when this screen enters composition and is
    // then kept in remembered state, since the interactor offers nothing to observe. The state is
    // set before storing, so the radio moves at once.
    val density = remember { mutableStateOf(model.displayDensityInteractor.getDisplayDensity()) }
    ChoiceScreen(controller, R.string.workout_coach_settings_tabscreen, DisplayDensity.entries.map { it.nameResId }, density.value.ordinal) {
        density.value = DisplayDensity.entries[it]
        model.displayDensityInteractor.setDisplayDensity(density.value)
    }
}

/** A training setting with one of a few values: the chosen one is marked. */
@Composable
private fun ChoiceScreen(
    controller: NavHostController,
    @StringRes title: Int,
    choices: List<Int>,
    selected: Int,
    onSelected: (Int) -> Unit,
) {
    // Back only pops the navigation stack, since every tap has already been stored.
    Scaffold(
        containerColor = colorResource(R.color.background_default),
        topBar = { VgTopAppBar(title = stringResource(title), onBackClick = { controller.popBackStack() }) }
    ) { paddingValues ->
        Column(modifier = Modifier.padding(paddingValues).padding(top = dimensionResource(R.dimen.padding_4u))) {
            // Tapping a row and tapping its radio button both call onSelected with the row index.
            // A selected value outside the list's indices marks no row.
            SettingsListCard(
                choices.mapIndexed { index, choice ->
                    SettingsOption(
                        titleId = choice,
                        titleTextStyle = VirtuagymTypography.bodyMedium,
                        navigationAction = { onSelected(index) },
                        trailingIcon = {
                            RadioButton(
                                selected = index == selected,
                                onClick = { onSelected(index) },
                                colors = RadioButtonDefaults.colors(selectedColor = primaryColor())
                            )
                        }
                    )
                }
            )
        }
    }
}
