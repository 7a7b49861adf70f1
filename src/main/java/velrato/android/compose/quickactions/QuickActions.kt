/*
 * Lays out club-page shortcuts in one evenly spaced, padded row. Each shortcut is an icon tinted
 * with highlightColor above its title, and the whole column is clickable. The row does not scroll,
 * so all actions share the screen width.
 */
package velrato.android.compose.quickactions

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import velrato.android.compose.extensions.keyline1
import velrato.android.compose.theme.VirtuagymTypography

/** A shortcut of the club page: its icon, its text and what a tap does. */
data class QuickActionItem(@DrawableRes val iconResId: Int, @StringRes val titleResId: Int, val onClick: () -> Unit)

/**
 * Each item's onClick becomes its column's click handler as it is. An empty list gives an empty
 * padded row. Icons have no content description, so the title text is the only label.
 */
@Composable
fun QuickActions(actions: List<QuickActionItem>, highlightColor: Color) {
    Row(Modifier.fillMaxWidth().padding(keyline1()), horizontalArrangement = Arrangement.SpaceEvenly) {
        actions.forEach { action ->
            Column(Modifier.clickable(onClick = action.onClick), horizontalAlignment = Alignment.CenterHorizontally) {
                Icon(painterResource(action.iconResId), contentDescription = null, tint = highlightColor)
                Text(stringResource(action.titleResId), style = VirtuagymTypography.bodySmall)
            }
        }
    }
}
