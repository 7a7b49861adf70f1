/*
 * Shows a text-only AlertDialog with one OK button and neither a title nor a dismiss button.
 */
package velrato.android.compose.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import velrato.android.compose.R
import velrato.android.compose.theme.VirtuagymTypography

/** Shows an error message with an OK button. */
@Composable
fun ErrorDialog(
    message: String,
    tonalElevation: Dp = 0.dp,
    messageColor: Color,
    buttonColor: Color,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit = onConfirm,
) {
    // onDismiss defaults to onConfirm, so tapping outside or pressing back acts like OK unless the
    // caller passes another handler. tonalElevation 0 by default gives the container no tonal
    // tint.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(text = message, color = messageColor, style = VirtuagymTypography.bodyLarge) },
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(text = stringResource(R.string.ok), color = buttonColor) }
        },
        tonalElevation = tonalElevation,
    )
}
