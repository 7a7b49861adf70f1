/*
 * Shows a dark, rounded message bar across the width, with white text. A button that calls the
 * undo action appears only when one is given. A four-second timer in LaunchedEffect calls
 * onDismiss. The timer is keyed on message, so a new message restarts it, and leaving composition
 * cancels it.
 */
package velrato.android.compose.interactivecards

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.R
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography
import kotlinx.coroutines.delay

/** A snackbar-like message at the bottom; it goes after a few seconds or when its action is tapped. */
@Composable
fun ConfirmationMessage(message: String, onUndoActionClicked: (() -> Unit)? = null, onDismiss: () -> Unit = {}) {
    LaunchedEffect(message) {
        delay(4000)
        onDismiss()
    }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(keyline1())
            .background(colorResource(R.color.text_default), RoundedCornerShape(keyline1()))
            .padding(horizontal = keyline1()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the text whatever width the button leaves, so a long message wraps
        // instead of pushing the button out.
        Text(text = message, color = Color.White, style = VirtuagymTypography.bodyMedium, modifier = Modifier.weight(1f).padding(vertical = keyline1()))
        // The button calls only onUndoActionClicked, never onDismiss, so the message stays until
        // the caller removes it or the timer ends.
        onUndoActionClicked?.let { action ->
            TextButton(onClick = action) { Text(text = stringResource(R.string.ok), color = Color.White) }
        }
    }
}
