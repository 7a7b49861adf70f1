/*
 * Draws a stateless circular toggle. Clip, fill and border all use CircleShape, and the whole box
 * toggles with the checkbox role, passing the inverted checked value to onCheckedChange.
 */
package velrato.android.compose.checkbox

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

/** A round check box: filled with [color] and ticked when checked, an outline in [color] otherwise. */
@Composable
fun RoundedCheckBox(modifier: Modifier, checked: Boolean, color: Color, onCheckedChange: (Boolean) -> Unit) {
    // clip comes before background so the fill is round, and toggleable comes after clip so its
    // ripple stays inside the circle. The look changes only once the caller passes the new value
    // back in checked.
    Box(
        modifier = modifier
            .clip(CircleShape)
            .background(if (checked) color else Color.Transparent)
            .border(1.5.dp, color, CircleShape)
            .toggleable(value = checked, role = Role.Checkbox, onValueChange = onCheckedChange),
        contentAlignment = Alignment.Center,
    ) {
        // The tick is composed only when checked.
        if (checked) Icon(Icons.Filled.Check, contentDescription = null, tint = Color.White)
    }
}
