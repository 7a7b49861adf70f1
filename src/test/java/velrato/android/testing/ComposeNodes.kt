package velrato.android.testing

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper for screen time while network calls come back on other threads. */
fun idle() = repeat(6) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
    Thread.sleep(50)
}

/** The merged semantics nodes of the Activity's Compose content, laid out. */
@OptIn(ExperimentalComposeUiApi::class)
fun Activity.nodes(): List<SemanticsNode> {
    fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
    val root = (findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0) as ViewRootForTest
    root.measureAndLayoutForTest()
    return all(root.semanticsOwner.rootSemanticsNode)
}

fun Activity.texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

private fun SemanticsNode.shows(label: String) =
    config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } || label in config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

/** Clicks the element that shows (or is described by) [label]. */
fun Activity.click(label: String) {
    nodes().first { it.shows(label) && it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
    idle()
}

/** Types [text] into the first text field. */
fun Activity.type(text: String) {
    nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    idle()
}
