/*
 * Puts the given text on the clipboard as a plain-text clip through Compose's clipboard manager.
 */
package velrato.android.features.ai_workout_generator.screen.chat.view

import android.content.ClipData

import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.toClipEntry

internal suspend fun copyToClipboard(text: String, clipboard: ClipboardManager) {
    // The "text" argument is only the clip's label, not its content.
    val clipData = ClipData.newPlainText("text", text)
    clipboard.setClip(clipData.toClipEntry())
}
