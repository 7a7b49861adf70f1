/*
 * Shows an AlertDialog with a message and one OK button. OK, back and outside taps all call
 * onDismiss.
 */
package velrato.android.compose.dialog

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.compose.R
import velrato.android.compose.theme.VirtuagymTypography

/** Tells the user something, with an OK button; [backgroundColor] behind the message (transparent for none). */
@Composable
fun InformationDialog(message: String, backgroundColor: Color, buttonColor: Color, onDismiss: () -> Unit) {
    // Color.Transparent stands for the default container colour. Any other value recolours the
    // whole dialog container; for example, Color.White gives a white dialog.
    AlertDialog(
        onDismissRequest = onDismiss,
        text = { Text(text = message, style = VirtuagymTypography.bodyLarge) },
        confirmButton = { TextButton(onClick = onDismiss) { Text(text = stringResource(R.string.ok), color = buttonColor) } },
        containerColor = if (backgroundColor == Color.Transparent) androidx.compose.material3.AlertDialogDefaults.containerColor else backgroundColor,
    )
}
