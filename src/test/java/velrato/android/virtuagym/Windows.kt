package velrato.android.virtuagym

import android.view.View
import velrato.android.launcher.tapText
import velrato.android.testing.idle

/** Taps the text in whichever window shows it (sheets and dialogs have windows of their own), the newest first. */
fun tapInAnyWindow(text: String) {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    @Suppress("UNCHECKED_CAST")
    val views = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>
    views.reversed().first { runCatching { tapText(it, text) }.isSuccess }
    idle()
}
