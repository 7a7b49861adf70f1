/*
 * Renders a full-width column with a text button that toggles the workout editor's advanced
 * settings and, below it, an animated block shown only while the editor state reports the advanced
 * section as expanded. A click hands the current editor state to the view model. The block's
 * visibility is read from that same state, so the panel opens or closes only when
 * isAdvancedSectionExpanded changes.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

/**
 * Implements the composable function type directly, so an instance can be passed wherever
 * ColumnScope content is expected; both dependencies are fixed when it is constructed.
 */
class AdvancedSettingsSectionLambda(
    private val viewModel: WorkoutEditorViewModel,
    private val editorState: WorkoutEditorState,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            // Padding, corner radius and text color come from numeric resource IDs, and the click
            // handler passes the editorState this button was drawn from.
            TextButton(
                onClick = { viewModel.onAdvancedSettingsClicked(editorState) },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(2131165497)),
                shape = RoundedCornerShape(dimensionResource(2131165498)),
                colors = ButtonDefaults.textButtonColors(
                    contentColor = colorResource(2131099877),
                ),
                content = { AdvancedSettingsTextButtonContent(editorState) },
            )

            // On show the block expands and fades in together, and on hide it shrinks and fades
            // out; once the exit animation finishes, its content leaves the composition.
            AnimatedVisibility(
                visible = editorState.isAdvancedSectionExpanded,
                enter = expandVertically() + fadeIn(),
                exit = shrinkVertically() + fadeOut(),
                content = { AdvancedSettingsVisibilityContent(viewModel, editorState) },
            )
        }
    }
}
