/*
 * Renders the body of the advanced settings section as up to three checkbox rows, in the fixed
 * order starting weights, pro only, circuit training. A visibility flag on WorkoutEditorState
 * decides whether each row is shown, and a matching enabled flag sets its check mark, so the
 * composable holds no state of its own. Every tap, on the row or on its checkbox, goes to
 * WorkoutEditorViewModel.advancedOptionToggleTapped with the current state and the row's
 * AdvancedOption, leaving any change to the view model.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.extensions.labelSpacing
import velrato.android.compose.extensions.primaryColor
import velrato.android.compose.theme.VirtuagymTypography
import velrato.android.compose.trailing.TrailingCheckbox
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel.AdvancedOption

// Expandable list of advanced workout options; each row is shown only when its toggle is visible.
@Composable
internal fun AnimatedVisibilityScope.AdvancedSettingsVisibilityContent(
    viewModel: WorkoutEditorViewModel,
    editorState: WorkoutEditorState
) {
    // Rows stack top-down and align to the start; with all three visibility flags false, the
    // column has no children.
    Column(
        modifier = Modifier
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The row is composed only while its flag is true, so a hidden option takes no space and
        // the rows below move up instead of leaving a gap.
        if (editorState.isStartingWeightsToggleVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(2131165497), vertical = 0.dp)
                    .clickable {
                        viewModel.advancedOptionToggleTapped(
                            editorState,
                            AdvancedOption.StartingWeights
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // The check mark mirrors isStartingWeightsEnabled; the trailing lambda makes the
                // same call as the row's clickable, so the view model receives an identical
                // request whichever part is tapped.
                TrailingCheckbox(
                    null,
                    editorState.isStartingWeightsEnabled,
                    primaryColor(),
                    colorResource(2131099743)
                ) {
                    viewModel.advancedOptionToggleTapped(
                        editorState,
                        AdvancedOption.StartingWeights
                    )
                }
                // labelSpacing() sets the gap between checkbox and label, and all three rows use
                // it so their labels line up.
                Spacer(modifier = Modifier.width(labelSpacing()))
                Text(
                    text = stringResource(2131952707),
                    fontWeight = FontWeight.Light,
                    style = VirtuagymTypography.bodyMedium
                )
            }
        }

        // Same layout as the starting weights row, keyed to the pro only flags and
        // AdvancedOption.ProOnly.
        if (editorState.isProOnlyToggleVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(2131165497), vertical = 0.dp)
                    .clickable {
                        viewModel.advancedOptionToggleTapped(editorState, AdvancedOption.ProOnly)
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                TrailingCheckbox(
                    null,
                    editorState.isProOnlyEnabled,
                    primaryColor(),
                    colorResource(2131099743)
                ) {
                    viewModel.advancedOptionToggleTapped(editorState, AdvancedOption.ProOnly)
                }
                Spacer(modifier = Modifier.width(labelSpacing()))
                Text(
                    text = stringResource(2131954168),
                    fontWeight = FontWeight.Light,
                    style = VirtuagymTypography.bodyMedium,
                )
            }
        }

        // Last row, for circuit training: its visibility and check mark come from the circuit
        // training flags, and taps send AdvancedOption.CircuitTraining.
        if (editorState.isCircuitTrainingToggleVisible) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(2131165497), vertical = 0.dp)
                    .clickable {
                        viewModel.advancedOptionToggleTapped(
                            editorState,
                            AdvancedOption.CircuitTraining
                        )
                    },
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                TrailingCheckbox(
                    null,
                    editorState.isCircuitTrainingEnabled,
                    primaryColor(),
                    colorResource(2131099743)
                ) {
                    viewModel.advancedOptionToggleTapped(
                        editorState,
                        AdvancedOption.CircuitTraining
                    )
                }

                Spacer(modifier = Modifier.width(labelSpacing()))
                Text(
                    text = stringResource(2131954308),
                    fontWeight = FontWeight.Light,
                    style = VirtuagymTypography.bodyMedium,
                )
            }
        }

    }
}
