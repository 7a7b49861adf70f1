/*
 * An endless progress spinner tinted with the brand primary colour at construction.
 */
package velrato.android.common.presentation.widget.loader

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import velrato.android.common.R

/** A spinning loader in the brand's primary colour. */
class BrandAwareLoader @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ProgressBar(context, attrs) {

    init {
        // Indeterminate, so it shows no progress value and keeps spinning while visible.
        isIndeterminate = true
        indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.brand_primary))
    }
}
