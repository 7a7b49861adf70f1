/*
 * A switch whose thumb is tinted with the brand primary colour at construction.
 */
package velrato.android.common.presentation.widget.switchcompat

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.Switch
import androidx.core.content.ContextCompat
import velrato.android.common.R

/** A switch whose thumb takes the brand's primary colour. */
class BrandAwareSwitch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Switch(context, attrs) {

    init {
        // valueOf gives one colour for every state, so the thumb keeps that colour whether checked
        // or not; the track is left as the theme draws it.
        thumbTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.brand_primary))
    }
}
