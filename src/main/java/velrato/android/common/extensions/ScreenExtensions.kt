package velrato.android.common.extensions

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

fun View.setOnClick(action: () -> Unit) = setOnClickListener { action() }

fun View.hideKeyboard() {
    context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(windowToken, 0)
}

/** Pads the view's top by the status bar's height. */
fun View.applyTopInset() = applyInset { insets -> setPadding(paddingLeft, insets.top, paddingRight, paddingBottom) }

/** Pads the view's bottom by the navigation bar's height. */
fun View.applyBottomInset() = applyInset { insets -> setPadding(paddingLeft, paddingTop, paddingRight, insets.bottom) }

private fun View.applyInset(apply: (androidx.core.graphics.Insets) -> Unit) = ViewCompat.setOnApplyWindowInsetsListener(this) { _, windowInsets ->
    apply(windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()))
    windowInsets
}

/** Shows the sheet over the screen that holds [anchor] (a view of that screen, as findViewById gives it). */
fun DialogFragment.showBottomSheet(anchor: View?) {
    show((anchor!!.context as FragmentActivity).supportFragmentManager, javaClass.simpleName)
}
