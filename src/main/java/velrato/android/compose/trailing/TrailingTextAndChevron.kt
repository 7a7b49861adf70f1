package velrato.android.compose.trailing

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

/** A list item's current value, then the chevron that opens the screen where it is changed. */
@Composable
fun TrailingTextAndChevron(text: String) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        TrailingText(text)
        TrailingIcon()
    }
}
