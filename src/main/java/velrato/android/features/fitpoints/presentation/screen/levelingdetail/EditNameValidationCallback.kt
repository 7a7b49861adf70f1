package velrato.android.features.fitpoints.presentation.screen.levelingdetail

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import velrato.android.virtuagym.R

/**
 * Confirms the edit-name dialog: both names, trimmed, must be filled in; else the message says
 * which one is missing and nothing is saved.
 */
class EditNameValidationCallback(
    private val firstNameState: MutableState<TextFieldValue>,
    private val lastNameState: MutableState<TextFieldValue>,
    private val onSave: (firstName: String, lastName: String) -> Unit,
    private val onValidationError: (message: String) -> Unit,
    private val context: Context,
    private val index: Int,
) : () -> Unit {

    override fun invoke() {
        val firstName = firstNameState.value.text.trim()
        val lastName = lastNameState.value.text.trim()
        when {
            firstName.isEmpty() -> onValidationError(context.getString(R.string.edit_name_first_name_empty))
            lastName.isEmpty() -> onValidationError(context.getString(R.string.edit_name_last_name_empty))
            else -> onSave(firstName, lastName)
        }
    }
}
