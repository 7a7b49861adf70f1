package velrato.android.common.domain.branding

import android.content.Context
import androidx.core.content.ContextCompat
import velrato.android.compose.R
import javax.inject.Inject

/** The club's accent colour (the app's accent_primary colour). */
class AccentColor @Inject constructor(private val context: Context) {

    fun getColor(): Int = ContextCompat.getColor(context, R.color.accent_primary)
}
