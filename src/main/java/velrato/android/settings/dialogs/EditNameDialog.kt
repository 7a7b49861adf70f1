/*
 * Shows an alert dialog with two text fields, pre-filled from the given first and last names, and
 * keeps the edits in remembered state. Each field's onValueChange is a StateResetAction built on
 * its own state holder. The confirm action gets the same two holders along with onSave,
 * onValidationError and the context, so it works on the latest typed text rather than on the
 * initial names. Dismissal goes through a CallbackLambda that wraps onDismiss.
 */
package velrato.android.settings.dialogs

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.Dp
import callbacks.StateResetAction
import velrato.android.compose.dialog.BrandAwareAlertDialog
import velrato.android.compose.dialog.DialogInputTextField
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.CallbackLambda
import velrato.android.features.fitpoints.presentation.screen.levelingdetail.EditNameValidationCallback

@Composable
internal fun EditFullNameDialog(
    firstName: String,
    lastName: String,
    context: Context,
    spacing: Dp,
    textColor: Color,
    onDismiss: () -> Unit,
    onSave: (firstName: String, lastName: String) -> Unit,
    onValidationError: (message: String) -> Unit,
) {
    // Because remember has no keys, the typed text survives recomposition, and a new firstName
    // argument does not reset the field while the dialog stays shown.
    val firstNameState = remember { mutableStateOf(TextFieldValue(firstName)) }
    val lastNameState = remember { mutableStateOf(TextFieldValue(lastName)) }
    BrandAwareAlertDialog(
        onConfirm = remember(onSave, onValidationError, context) {
            EditNameValidationCallback(
                firstNameState,
                lastNameState,
                onSave,
                onValidationError,
                context,
                1
            )
        },
        onDismiss = remember(onDismiss) {
            CallbackLambda(
                onDismiss,
                9
            )
        },
        color = textColor,
        content = {
            Column(
                verticalArrangement = Arrangement.SpaceBetween,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                DialogInputTextField(
                    value = firstNameState.value.text,
                    hint = 2131952876,
                    textColor = textColor,
                    onValueChange = remember {
                        StateResetAction(
                            firstNameState,
                            5
                        )
                    },
                )
                Spacer(
                    modifier = Modifier.size(spacing)
                )
                DialogInputTextField(
                    value = lastNameState.value.text,
                    hint = 2131953321,
                    textColor = textColor,
                    onValueChange = remember {
                        // Mirrors the first field's handler but is bound to lastNameState, so
                        // edits to the two fields stay separate.
                        StateResetAction(
                            lastNameState,
                            6
                        )
                    },
                )
            }
        }
    )
}
