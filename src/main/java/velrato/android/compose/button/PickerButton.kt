/*
 * Draws a circular outlined icon button whose border and icon share one colour. Its size comes
 * from the picker_button_size dimension resource, not from the caller.
 */
package velrato.android.compose.button

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedIconButton
import androidx.compose.foundation.BorderStroke
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

/** A round outlined icon button, as beside a number picker's value. */
@Composable
fun PickerButton(
    @DrawableRes icon: Int,
    color: Color,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Both the 1 dp border and the icon tint use color, so one argument themes the whole button.
    OutlinedIconButton(
        onClick = onClick,
        modifier = modifier.size(dimensionResource(R.dimen.picker_button_size)),
        shape = CircleShape,
        border = BorderStroke(1.dp, color),
    ) {
        // A null contentDescription means the icon gives accessibility services no label of its
        // own.
        Icon(painter = painterResource(icon), contentDescription = null, tint = color)
    }
}
