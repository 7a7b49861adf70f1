/*
 * A single-line search field that reports each text change to the listener, passing null when the
 * text is blank. setup must be called once before use, since it configures the field, attaches the
 * watcher and adds the field to this layout. setListener can be called before or after setup.
 */
package velrato.android.common.presentation.widget.search

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout

/** A search field that stays on screen; each change of the query goes to the listener. */
class FixedSearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface Listener {
        fun onQueryChanged(query: String?)
    }

    private val field = EditText(context)
    private var listener: Listener? = null

    fun setup() {
        field.isSingleLine = true
        field.imeOptions = EditorInfo.IME_ACTION_SEARCH
        field.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only text counts as no query, so "  " reports null, just as an empty
                // field does.
                listener?.onQueryChanged(s?.toString()?.takeIf { it.isNotBlank() })
            }
        })
        addView(field, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setHint(hintRes: Int) = field.setHint(hintRes)

    fun setListener(listener: Listener) {
        this.listener = listener
    }
}
