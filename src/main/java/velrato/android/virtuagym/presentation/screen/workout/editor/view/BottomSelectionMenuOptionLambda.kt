/*
 * Draws one option of the editor's bottom selection menu as an icon stacked above its title, both
 * centered and tinted with the same color. The color depends on the option's isActive flag and on
 * whether it is the DELETE entry. The icon and title come from the option's own resource IDs.
 */
package velrato.android.virtuagym.presentation.screen.workout.editor.view

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.theme.VirtuagymTypography as typography
import velrato.android.virtuagym.presentation.screen.workout.editor.model.WorkoutEditorViewModel

class BottomSelectionMenuOptionLambda(
    private val option: WorkoutEditorViewModel.SelectionMenuOption,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Active options get their own color, with a separate one for delete
        val color: Int = if (option.isActive) {
            (if (option == WorkoutEditorViewModel.SelectionMenuOption.DELETE) 2131100656 else 2131100689)
        } else {
            // Every inactive option uses this color, DELETE included, so an inactive DELETE looks
            // the same as any other inactive option.
            2131100622
        }

        Column(
            modifier = Modifier,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // With a null contentDescription, accessibility services treat the icon as decorative
            // and use the Text below as the option's label.
            Icon(
                painter = painterResource(id = option.iconResId),
                contentDescription = null,
                modifier = Modifier.size(28.dp),
                tint = colorResource(id = color)
            )
            Text(
                text = stringResource(id = option.titleResId),
                color = colorResource(id = color),
                style = typography.bodySmall
            )
        }
    }
}
