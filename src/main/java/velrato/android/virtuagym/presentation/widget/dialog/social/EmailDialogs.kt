package velrato.android.virtuagym.presentation.widget.dialog.social

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.virtuagym.R

/** The community needs a verified email: says so and offers to send the verification email again. */
@Composable
fun EmailNotVerifiedDialog(primaryColor: Color, onDismiss: () -> Unit, onResend: () -> Unit, message: String) {
    BrandAwareAlertDialog(
        title = R.string.social_verify_email_title,
        positiveButtonTextResId = R.string.social_verify_email_resend,
        color = primaryColor,
        onDismissRequest = onDismiss,
        onDismiss = onDismiss,
        onConfirm = onResend,
        content = { Text(text = message) },
    )
}

/** The outcome of sending the verification email. */
@Composable
fun EmailVerificationDialog(onDismiss: () -> Unit, message: String, primaryColor: Color) {
    BrandAwareAlertDialog(color = primaryColor, onDismissRequest = onDismiss, onConfirm = onDismiss, content = { Text(text = message) })
}
