/*
 * Wraps the Material 3 AlertDialog so title, body and button labels come from resources and both
 * buttons share one colour. Neither button nor an outside tap hides the dialog by itself: each
 * only calls a handler, so the caller must stop composing it.
 */
package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.compose.R
import velrato.android.compose.extensions.accentColor
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography

/**
 * An alert with an optional title, the caller's content and buttons in the brand colour. The
 * negative button shows when hasNegativeButton is set or onDismiss is given; it calls onDismiss,
 * else onDismissRequest.
 */
@Composable
fun BrandAwareAlertDialog(
    @StringRes title: Int? = null,
    @StringRes positiveButtonTextResId: Int = R.string.ok,
    @StringRes negativeButtonTextResId: Int = R.string.cancel,
    hasNegativeButton: Boolean = false,
    color: Color = accentColor(),
    onDismissRequest: () -> Unit = {},
    onDismiss: (() -> Unit)? = null,
    onConfirm: () -> Unit,
    content: @Composable () -> Unit = {},
) {
    // A null title passes null as the slot, so no empty title area is drawn. Each button gets a
    // fixed tag through semanticsLabel.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        title = title?.let { { Text(text = stringResource(it), style = VirtuagymTypography.titleLarge) } },
        text = content,
        confirmButton = {
            TextButton(onClick = onConfirm, modifier = Modifier.semanticsLabel("confirm_button")) {
                Text(text = stringResource(positiveButtonTextResId), color = color)
            }
        },
        dismissButton = if (hasNegativeButton || onDismiss != null) {
            {
                // onDismiss wins over onDismissRequest. With hasNegativeButton true and onDismiss
                // null, the button acts like tapping outside.
                TextButton(onClick = onDismiss ?: onDismissRequest, modifier = Modifier.semanticsLabel("cancel_button")) {
                    Text(text = stringResource(negativeButtonTextResId), color = color)
                }
            }
        } else null,
    )
}
