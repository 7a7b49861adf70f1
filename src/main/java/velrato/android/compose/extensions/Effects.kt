/*
 * Composable helpers that reach from Compose into the Android window and view: they colour the
 * system bars, run code on lifecycle events, format plurals and report whether the soft keyboard
 * is showing. The bar setters climb from the view's context to its Activity with findActivity.
 * They change the window inside a SideEffect, so the change is applied after each successful
 * composition. The lifecycle and keyboard helpers register a listener in a DisposableEffect and
 * remove it in onDispose, so each listener lives only as long as the composable that added it.
 */
package velrato.android.compose.extensions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.ViewTreeObserver
import androidx.annotation.ColorRes
import androidx.annotation.PluralsRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.platform.LocalView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** Colours the status and navigation bars; isLightIcons draws their icons light, for dark bars. */
@Composable
fun setSystemBarsColor(@ColorRes statusBarColor: Int, @ColorRes navigationBarColor: Int, isLightIcons: Boolean) {
    val view = LocalView.current
    SideEffect {
        // If there is no Activity in the context chain, there is no window to change and the
        // effect does nothing.
        val window = view.context.findActivity()?.window ?: return@SideEffect
        window.statusBarColor = ContextCompat.getColor(view.context, statusBarColor)
        window.navigationBarColor = ContextCompat.getColor(view.context, navigationBarColor)
        WindowCompat.getInsetsController(window, view).apply {
            // The controller's flag asks for dark icons, so light icons mean the flag is false:
            // isLightIcons = true gives light icons on both bars.
            isAppearanceLightStatusBars = !isLightIcons
            isAppearanceLightNavigationBars = !isLightIcons
        }
    }
}

/** Colours the status bar; isLightStatusBar draws its icons dark, for light bars. */
@Composable
fun setStatusBarColor(@ColorRes color: Int, isLightStatusBar: Boolean) {
    val view = LocalView.current
    SideEffect {
        val window = view.context.findActivity()?.window ?: return@SideEffect
        window.statusBarColor = ContextCompat.getColor(view.context, color)
        // The flag has the opposite sense to isLightIcons in setSystemBarsColor: isLightStatusBar
        // = true gives dark icons.
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = isLightStatusBar
    }
}

/** Runs action each time the screen's lifecycle reaches event. */
@Composable
fun onLifecycleEvent(event: Lifecycle.Event, action: () -> Unit) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // rememberUpdatedState lets the observer call the latest action without being registered again
    // when only the lambda changes.
    val currentAction by rememberUpdatedState(action)
    // The effect is keyed on owner and event only, so a new owner or event disposes the old
    // observer before adding a new one.
    DisposableEffect(lifecycleOwner, event) {
        val observer = LifecycleEventObserver { _, happened -> if (happened == event) currentAction() }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

/**
 * The count is passed twice: once to choose the plural form and once as the format argument, so a
 * pattern such as "%d credits" receives the number.
 */
@Composable
fun pluralResource(@PluralsRes id: Int, count: Int): String =
    LocalContext.current.resources.getQuantityString(id, count, count)

enum class Keyboard { Opened, Closed }

/** Whether the soft keyboard is showing, updated as it opens and closes. */
@Composable
fun keyboardAsState(): State<Keyboard> {
    val view = LocalView.current
    val keyboard = remember { mutableStateOf(Keyboard.Closed) }
    // The listener runs on each global layout pass of the view tree and reads the IME insets again
    // each time.
    DisposableEffect(view) {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            // Root insets that are null count as closed.
            val imeVisible = ViewCompat.getRootWindowInsets(view)?.isVisible(WindowInsetsCompat.Type.ime()) == true
            keyboard.value = if (imeVisible) Keyboard.Opened else Keyboard.Closed
        }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        onDispose { view.viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
    // The state starts as Closed until a layout pass reports otherwise, and callers get it only as
    // read-only State.
    return keyboard
}

/**
 * Walks through ContextWrapper layers via baseContext until it finds an Activity. It returns null
 * when the chain ends in a context that is not a wrapper.
 */
private fun Context.findActivity(): Activity? = when (this) {
    is Activity -> this
    is ContextWrapper -> baseContext.findActivity()
    else -> null
}
