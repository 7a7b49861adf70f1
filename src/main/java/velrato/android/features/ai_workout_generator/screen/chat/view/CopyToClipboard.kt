package velrato.android.features.ai_workout_generator.screen.chat.view

import android.content.ClipData

import androidx.compose.ui.platform.Clipboard
import androidx.compose.ui.platform.toClipEntry

internal suspend fun copyToClipboard(text: String, clipboard: Clipboard) {
    // The clip label is always "text"; only the payload varies.
    val clipData = ClipData.newPlainText("text", text)
    clipboard.setClipEntry(clipData.toClipEntry())
}
