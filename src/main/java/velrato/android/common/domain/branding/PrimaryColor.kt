package velrato.android.common.domain.branding

import android.content.Context
import androidx.core.content.ContextCompat
import velrato.android.common.R
import javax.inject.Inject

/** The brand's primary colour as a colour int, for code outside Compose. */
class PrimaryColor @Inject constructor(private val context: Context) {

    fun getColor(): Int = ContextCompat.getColor(context, R.color.brand_primary)
}
