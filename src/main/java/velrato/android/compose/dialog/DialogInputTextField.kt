/*
 * Renders a full-width outlined text field on one line with a resource label. It keeps no text of
 * its own, so the caller must pass each change back through value.
 */
package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/** A one-line text field for dialogs, labelled with hint and outlined in textColor when focused. */
@Composable
fun DialogInputTextField(
    value: String,
    @StringRes hint: Int,
    textColor: Color,
    onValueChange: (String) -> Unit,
) {
    // Only the focused border, the focused label and the cursor take textColor; the unfocused
    // states and the typed text keep Material defaults.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(text = stringResource(hint)) },
        singleLine = true,
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = textColor,
            focusedLabelColor = textColor,
            cursorColor = textColor,
        ),
    )
}
