/*
 * Builds the app bar from either TopAppBar or CenterAlignedTopAppBar, chosen by centerTitle,
 * giving both the same title, navigation icon, actions and colours. The colour for the title, back
 * icon and action icons is worked out once from the background's luminance, so callers pass only a
 * background colour. When showBackButton is false, the back button is left out entirely.
 */
package velrato.android.compose.topbar

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import velrato.android.compose.R
import velrato.android.compose.extensions.semanticsLabel
import velrato.android.compose.theme.VirtuagymTypography

/**
 * The app's top bar: a back (or close) button, the title, start-aligned or centred, and the
 * caller's actions. isElevated draws a shadow under it, as when the content below has scrolled.
 */
@Composable
fun VgTopAppBar(
    modifier: Modifier = Modifier,
    title: String = "",
    showBackButton: Boolean = true,
    @DrawableRes navigationIconResId: Int = R.drawable.ic_arrow_back,
    centerTitle: Boolean = false,
    isElevated: Boolean = false,
    backgroundColor: Color = colorResource(R.color.background_primary),
    actions: @Composable RowScope.() -> Unit = {},
    onBackClick: () -> Unit = {},
) {
    // The shadow is added after the caller's modifier, so it is drawn around whatever size and
    // padding the caller set.
    val barModifier = if (isElevated) modifier.shadow(4.dp) else modifier
    // The title and icons read on any background: white on a dark one
    val contentColor = if (backgroundColor.luminance() < 0.5f) Color.White else colorResource(R.color.text_default)
    // Luminance runs from 0 for black to 1 for white. A background below 0.5, such as black,
    // therefore gets white text and icons, and a white one gets text_default.
    val titleContent: @Composable () -> Unit = {
        Text(text = title, color = contentColor, maxLines = 1, style = VirtuagymTypography.titleLarge)
    }
    // Whatever navigationIconResId shows, the button only calls onBackClick and its content
    // description is always the back string.
    val navigationIcon: @Composable () -> Unit = {
        if (showBackButton) {
            IconButton(onClick = onBackClick, modifier = Modifier.semanticsLabel("top_bar_back_button")) {
                Icon(
                    painter = painterResource(navigationIconResId),
                    contentDescription = stringResource(R.string.back),
                    tint = contentColor,
                )
            }
        }
    }
    // actionIconContentColor tints the caller's action icons to match; the title and navigation
    // icon get contentColor directly.
    val colors = TopAppBarDefaults.topAppBarColors(containerColor = backgroundColor, actionIconContentColor = contentColor)
    if (centerTitle) {
        CenterAlignedTopAppBar(title = titleContent, modifier = barModifier, navigationIcon = navigationIcon, actions = actions, colors = colors)
    } else {
        TopAppBar(title = titleContent, modifier = barModifier, navigationIcon = navigationIcon, actions = actions, colors = colors)
    }
}
