package velrato.android.compose.trailing

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import velrato.android.compose.extensions.semanticsLabel

/**
 * A checkbox for the trailing side of a list item, filled with primaryColor when checked; the check
 * mark takes backgroundColor. checkboxListeners gets the new checked value.
 */
@Composable
fun TrailingCheckbox(
    modifier: Modifier?,
    isChecked: Boolean,
    primaryColor: Color,
    backgroundColor: Color,
    checkboxListeners: (Boolean) -> Unit,
) {
    Checkbox(
        checked = isChecked,
        onCheckedChange = checkboxListeners,
        modifier = (modifier ?: Modifier).semanticsLabel("trailing_checkbox"),
        colors = CheckboxDefaults.colors(checkedColor = primaryColor, checkmarkColor = backgroundColor),
    )
}
