/*
 * Builds on BrandAwareAlertDialog with a fixed message, a retry button as the positive action, and
 * a cancel button.
 */
package velrato.android.compose.dialog

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import velrato.android.compose.R

/** Tells that the action needs a network connection; retry or dismiss. */
@Composable
fun NetworkRequiredDialog(
    @StringRes title: Int = R.string.network_required_title,
    accentColor: Color,
    onDismissRequest: () -> Unit,
    onRetryClick: () -> Unit,
) {
    // hasNegativeButton is true and no onDismiss is given, so cancel calls onDismissRequest, the
    // same as tapping outside.
    BrandAwareAlertDialog(
        title = title,
        positiveButtonTextResId = R.string.retry,
        hasNegativeButton = true,
        color = accentColor,
        onDismissRequest = onDismissRequest,
        onConfirm = onRetryClick,
        content = { Text(text = stringResource(R.string.network_required_message)) },
    )
}
