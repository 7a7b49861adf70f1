package velrato.android.common.extensions

import android.os.SystemClock
import android.view.View
import android.widget.TextView

/** Shows the button's label only, without its icon. */
fun TextView.hideIcon() = setCompoundDrawablesRelative(null, null, null, null)

/** Runs [action] on a click, ignoring further clicks within [intervalMillis] of the last one handled. */
fun View.setOnSingleClickListener(intervalMillis: Long = 600L, action: (View) -> Unit) {
    var lastClick = 0L
    setOnClickListener { view ->
        val now = SystemClock.elapsedRealtime()
        if (now - lastClick >= intervalMillis) {
            lastClick = now
            action(view)
        }
    }
}
