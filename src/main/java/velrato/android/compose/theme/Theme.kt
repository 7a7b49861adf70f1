package velrato.android.compose.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import velrato.android.compose.R

/** The app's Material theme: brand colours from the resources and VirtuagymTypography. */
@Composable
fun FitnessAppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = lightColorScheme(
            primary = colorResource(R.color.brand_primary),
            onPrimary = Color.White,
            secondary = colorResource(R.color.accent_primary),
            onSecondary = Color.White,
            background = colorResource(R.color.background_primary),
            surface = colorResource(R.color.background_primary),
            onBackground = colorResource(R.color.text_default),
            onSurface = colorResource(R.color.text_default),
            error = colorResource(R.color.error_red),
        ),
        typography = VirtuagymTypography,
        content = content,
    )
}

/** The white-label colours of a dynamically themed club; null when the app runs with its own colours. */
class DynamicThemeColors(val background: Color)

/** The white-label icons of a dynamically themed club; null when the app runs with its own icons. */
class DynamicIcons(val whiteLabel: Int)

var dynamicThemeColors: DynamicThemeColors? = null

var dynamicIcons: DynamicIcons? = null
