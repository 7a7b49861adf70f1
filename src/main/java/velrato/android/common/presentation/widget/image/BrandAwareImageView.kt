/*
 * An image view whose drawable is tinted with the brand primary colour, set once at construction.
 */
package velrato.android.common.presentation.widget.image

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import velrato.android.common.R

/** An icon tinted in the brand's primary colour. */
class BrandAwareImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    init {
        // The filter is fixed here; a later setColorFilter or clearColorFilter replaces it.
        setColorFilter(ContextCompat.getColor(context, R.color.brand_primary))
    }
}
