package callbacks

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue

/** A text field's change handler: puts the typed text in the field's state; index names its call site. */
class StateResetAction(private val state: MutableState<TextFieldValue>, private val index: Int) : (String) -> Unit {

    override fun invoke(text: String) {
        state.value = state.value.copy(text = text)
    }
}
