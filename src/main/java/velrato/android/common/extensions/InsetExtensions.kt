package velrato.android.common.extensions

import android.content.Context

/** The height in pixels of the system's navigation bar, 0 when the system has none. */
fun Context.getNavigationBarHeight(): Int {
    val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
