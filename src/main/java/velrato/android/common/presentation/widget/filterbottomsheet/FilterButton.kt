/*
 * A text view that gets its filter label and becomes clickable only once setup is called.
 */
package velrato.android.common.presentation.widget.filterbottomsheet

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import velrato.android.common.R

/** The button that opens a filter sheet. */
class FilterButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    /**
     * Call after construction, because the constructors set no label.
     */
    fun setup() {
        setText(R.string.filter)
        isClickable = true
    }
}
