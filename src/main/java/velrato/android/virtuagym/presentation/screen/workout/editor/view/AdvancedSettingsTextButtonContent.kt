/*
 * Draws the header of the workout editor's advanced settings section, with a bold headline title
 * at the start and a 24 dp chevron icon at the far end. Its only input is the editor state, whose
 * isAdvancedSectionExpanded flag picks the icon and its description. The content has no click
 * handling of its own.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography

// Content of the advanced settings toggle button: title and expand/collapse chevron.
@Composable
internal fun RowScope.AdvancedSettingsTextButtonContent(
    editorState: WorkoutEditorState
) {
    // SpaceBetween across the full width pins the title to the start and the icon to the end,
    // whatever the title's length.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = stringResource(2131951774),
            style = VirtuagymTypography.headlineSmall,
            color = colorResource(2131099877),
            fontWeight = FontWeight.ExtraBold
        )

        // When the section is expanded the description reads Collapse, which names what a tap
        // would do next rather than the current state. The tint reuses the title's colour so the
        // two match.
        Icon(
            modifier = Modifier.size(24.dp),
            painter = if (editorState.isAdvancedSectionExpanded) painterResource(
                id = 2131231306
            ) else painterResource(
                id = 2131231305
            ),
            contentDescription = if (editorState.isAdvancedSectionExpanded) "Collapse" else "Expand",
            tint = colorResource(2131099877)
        )
    }
}
