/*
 * Shows an alert dialog through BrandAwareAlertDialog with an empty body. The caller's hide and
 * log-out callbacks are wired into its confirm and dismiss actions.
 */
package velrato.android.settings.dialogs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.DialogDismissAction
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.CallbackLambda

@Composable
internal fun ConfirmLogOutDialog(onHideDialog: () -> Unit, onLogOutUser: () -> Unit, textColor: Color) {
    BrandAwareAlertDialog(
        title = 2131953413,
        content = {},
        color = textColor,
        onConfirm = remember(onHideDialog, onLogOutUser) {
            DialogDismissAction(
                onHideDialog,
                onLogOutUser,
                1
            )
        },
        onDismiss = remember(onHideDialog) {
            CallbackLambda(
                onHideDialog,
                8
            )
        },
    )
}
