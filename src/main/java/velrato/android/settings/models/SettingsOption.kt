package velrato.android.settings.models

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle

/**
 * One row of a settings card: its title, what a tap on it does, what it shows at its end and what
 * it shows under it.
 */
class SettingsOption(
    @StringRes val titleId: Int,
    val titleTextStyle: TextStyle,
    val navigationAction: () -> Unit,
    val trailingIcon: @Composable () -> Unit = {},
    val additionalContent: @Composable () -> Unit = {},
)
