/*
 * A rounded button whose background is tinted with the accent colour while isBrandAware is true.
 */
package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import velrato.android.common.R

/** A rounded button that, when brand aware, takes the brand's accent colour. */
class BrandAwareRoundedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs) {

    var isBrandAware: Boolean = false
        set(value) {
            field = value
            // Setting it false clears the tint, leaving the drawable's own colour. The tint is
            // applied only when the property is set, not at construction.
            backgroundTintList = if (value) ColorStateList.valueOf(ContextCompat.getColor(context, R.color.accent_primary)) else null
        }

    init {
        setBackgroundResource(R.drawable.bg_rounded_button)
    }
}
