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

/**
 * Clicks the Compose element under the view that shows (or is described by) the text, or the nearest clickable element
 * around it; else the view that shows the text.
 */
fun tapText(view: View, text: String) {
    fun find(node: SemanticsNode): SemanticsNode? =
        node.takeIf { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
            ?: node.children.firstNotNullOfOrNull { find(it) }
    var node = composeRoots(view).firstNotNullOfOrNull { find(it.laidOut().semanticsOwner.unmergedRootSemanticsNode) }
        ?: run {
            val views = ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            checkNotNull(views.firstOrNull()) { "No element shows \"$text\"" }.performClick()
            return
        }
    while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: error("\"$text\" is not clickable")
    node.config[SemanticsActions.OnClick].action!!.invoke()
}

/** Scrolls the first scrollable Compose element under the view as far down as it goes. */
fun scrollDown(view: View) {
    fun find(node: SemanticsNode): SemanticsNode? =
        node.takeIf { SemanticsActions.ScrollBy in it.config } ?: node.children.firstNotNullOfOrNull { find(it) }
    val node = composeRoots(view).firstNotNullOfOrNull { find(it.laidOut().semanticsOwner.unmergedRootSemanticsNode) } ?: error("Nothing scrolls")
    node.config[SemanticsActions.ScrollBy].action!!.invoke(0f, 100_000f)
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
