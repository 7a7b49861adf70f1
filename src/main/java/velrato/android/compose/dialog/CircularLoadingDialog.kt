/*
 * Shows a modal dialog window with an indeterminate spinner and a title in a rounded, padded row.
 * Back presses and outside taps do nothing. It closes only when the caller stops composing it.
 */
package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import velrato.android.compose.R
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography

/** A dialog that can't be dismissed, with a spinner and title, while work is running. */
@Composable
fun CircularLoadingDialog(@StringRes title: Int, accentColor: Color) {
    // Both dismiss flags are off, and even if they fired, the empty onDismissRequest would hide
    // nothing.
    Dialog(onDismissRequest = {}, properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false)) {
        // keyline1 sets the corner radius, the inner padding and the gap between spinner and text.
        Row(
            modifier = Modifier
                .background(colorResource(R.color.background_primary), RoundedCornerShape(keyline1()))
                .padding(keyline1()),
            horizontalArrangement = Arrangement.spacedBy(keyline1()),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // No progress value is passed, so the indicator spins indefinitely.
            CircularProgressIndicator(color = accentColor)
            Text(text = stringResource(title), color = colorResource(R.color.text_default), style = VirtuagymTypography.bodyLarge)
        }
    }
}
