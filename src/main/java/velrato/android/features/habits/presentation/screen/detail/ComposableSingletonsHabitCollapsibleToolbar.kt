/*
 * Holds two composable icon lambdas as properties of one object, so each is a single shared
 * instance rather than a new lambda at every call site. Neither icon has a content description.
 */
package velrato.android.features.habits.presentation.screen.detail

import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.dp

object ComposableSingletonsHabitCollapsibleToolbar {
    val `lambda-1`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = 2131231227),
            contentDescription = null,
            tint = Color.White
        )
    }

    /**
     * Sized to 24dp, with zIndex 1 so it draws over siblings of lower z-index in the same parent,
     * and tinted from a color resource.
     */
    val `lambda-2`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = 2131231426),
            contentDescription = null,
            modifier = Modifier.size(24.dp).zIndex(1f),
            tint = colorResource(id = 2131099694)
        )
    }
}
