package velrato.android.common.domain.branding

import android.content.Context
import androidx.core.content.ContextCompat
import velrato.android.compose.R
import javax.inject.Inject

/** The club's brand colour (the app's brand_primary colour). */
class PrimaryColor @Inject constructor(private val context: Context) {

    fun getColor(): Int = ContextCompat.getColor(context, R.color.brand_primary)
}
