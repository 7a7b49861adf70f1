package velrato.android.launcher

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper for a second of screen time: loads come back, animations end. */
fun idleScreens() = repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)) }

/** Runs the main looper until the condition holds, giving work on other threads (network calls) up to 10 s. */
fun awaitScreen(condition: () -> Boolean) {
    repeat(400) {
        idleScreens()
        if (condition()) return
        Thread.sleep(25)
    }
    error("The screen did not get there in time")
}

/** The texts that the views and Compose elements under the view show, in layout order. */
fun shownTexts(view: View): List<String> = when {
    view is ViewRootForTest -> semanticsTexts(view.laidOut().semanticsOwner.unmergedRootSemanticsNode)
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup && view.visibility == View.VISIBLE -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

/** Clicks the Compose element (else the view) under the view that shows (or is described by) the text, or the nearest clickable element around it. */
fun tapText(view: View, text: String) {
    fun findView(v: View): View? = v.takeIf { it is TextView && it.text.toString() == text }
        ?: (v as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it)) } }
    if (composeRoots(view).isEmpty()) {
        var target = findView(view) ?: error("No view shows \"$text\"")
        while (!target.isClickable) target = target.parent as? View ?: error("\"$text\" is not clickable")
        target.performClick()
        return
    }
    fun find(node: SemanticsNode): SemanticsNode? =
        node.takeIf { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
            ?: node.children.firstNotNullOfOrNull { find(it) }
    var node = composeRoots(view).firstNotNullOfOrNull { find(it.laidOut().semanticsOwner.unmergedRootSemanticsNode) }
        ?: error("No element shows \"$text\"")
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$text\" is not clickable")
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
    is ViewRootForTest -> listOf(view)
    is ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
    else -> emptyList()
}

// Lazy lists compose their items when they are laid out.
@OptIn(ExperimentalComposeUiApi::class)
private fun ViewRootForTest.laidOut() = apply { measureAndLayoutForTest() }

private fun semanticsTexts(node: SemanticsNode): List<String> {
    val own = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
    return own.filter { it.isNotBlank() } + node.children.flatMap { semanticsTexts(it) }
}
