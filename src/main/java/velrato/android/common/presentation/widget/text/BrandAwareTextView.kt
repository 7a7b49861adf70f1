/*
 * A text view whose text colour is set to the brand primary colour at construction.
 */
package velrato.android.common.presentation.widget.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import velrato.android.common.R

/** A text in the brand's primary colour. */
class BrandAwareTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {

    init {
        // This runs after the XML attributes are applied, so it overrides any textColor given in
        // the layout.
        setTextColor(ContextCompat.getColor(context, R.color.brand_primary))
    }
}
