package velrato.android.common.presentation.widget.button

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import velrato.android.common.R

/** A raised button in the brand's primary colour, with an optional icon before its label. */
class BrandAwareRaisedButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs) {

    init {
        setBackgroundResource(R.drawable.bg_rounded_button)
        backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.brand_primary))
    }
}
