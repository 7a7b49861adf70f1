/*
 * Describes a tab's content as either an icon with a content description, or plain text.
 */
package velrato.android.compose.tabs

import androidx.compose.ui.graphics.vector.ImageVector

sealed class TabItem {
    data class IconTab(val icon: ImageVector, val contentDescription: String) : TabItem()
    data class TextTab(val text: String) : TabItem()
}
