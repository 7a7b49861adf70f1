package velrato.android.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.state.ToggleableState
import androidx.compose.ui.text.AnnotatedString
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubs.backend.StubBackend
import velrato.android.networking.startStubBackend
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor

/**
 * The test helpers for the app's screens (Compose and views) under Robolectric: they read and drive what the screens,
 * dialogs and sheets show, through the Compose semantics and the views.
 */

/** Runs the main looper for a second of screen time while work on other threads (network calls) goes on: loads come back, animations end. */
fun idleScreens() {
    restartComposeDispatch()
    repeat(5) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        Thread.sleep(50)
    }
}

/**
 * Robolectric empties the main looper between tests, so a Compose dispatch or frame queued as a test ended (an
 * answer that came back late) is lost. Compose's main dispatcher queues one at a time and would wait for the lost
 * one in every later test, which then never recomposes; queuing its callback again frees it.
 */
fun restartComposeDispatch() {
    val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    val callback = AndroidUiDispatcher::class.java.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(main)
    Handler(Looper.getMainLooper()).post(callback as Runnable)
    main.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
}

/** Runs the main looper until the condition holds, giving work on other threads (network calls) up to 2 minutes on a busy machine. */
fun awaitScreen(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 120_000
    while (System.currentTimeMillis() < deadline) {
        idleScreens()
        if (condition()) return
    }
    error("The screen did not get there in time")
}

/**
 * A test's screens and backend: starts the stubs/ backend before the test; after it, closes the screens it opened
 * and runs their last frames (Compose's frame clock outlives a test, and a frame left pending would hold back every
 * later one), then stops the backend.
 */
class ScreensRule : ExternalResource() {
    lateinit var backend: StubBackend
    private val controllers = mutableListOf<ActivityController<*>>()

    override fun before() {
        backend = startStubBackend()
    }

    override fun after() {
        controllers.forEach { it.pause().stop().destroy() }
        idleScreens()
        backend.stop()
    }

    /** Starts the Activity (with the intent's extras) and runs the screen a while. */
    fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers += it }.setup().get().also { idleScreens() }
}

/** Draws the Activity's window as a frame of the device does (images learn their size and start loading then) and returns the picture. */
fun Activity.drawn(): Bitmap = window.decorView.let { root ->
    Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888).also { root.draw(Canvas(it)) }
}

/** The merged semantics nodes of the Activity's Compose content, laid out. */
fun Activity.nodes(): List<SemanticsNode> =
    composeRoots(window.decorView).flatMap { descendants(it.laidOut().semanticsOwner.rootSemanticsNode) }

/** The texts of the Activity's Compose content. */
fun Activity.texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { t -> t.text } }

/** Clicks the Compose element that shows (or is described by) [label]. */
fun Activity.click(label: String) {
    fun SemanticsNode.shows() =
        config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == label } || label in config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
    nodes().first { it.shows() && it.config.getOrNull(SemanticsActions.OnClick) != null }.config[SemanticsActions.OnClick].action!!.invoke()
    idleScreens()
}

/** Types [text] into the first text field. */
fun Activity.type(text: String) {
    nodes().first { it.config.getOrNull(SemanticsActions.SetText) != null }.config[SemanticsActions.SetText].action!!(AnnotatedString(text))
    idleScreens()
}

/** The texts that every window (screens, dialogs, sheets) shows. */
fun windowTexts(): List<String> = windows().flatMap { shownTexts(it) }

/** Taps the text in whichever window shows it (sheets and dialogs have windows of their own), the newest first. */
fun tapInAnyWindow(text: String) {
    windows().reversed().first { runCatching { tapText(it, text) }.isSuccess }
    idleScreens()
}

/** Types value into the index-th text field of the windows. */
fun typeInAnyWindow(index: Int, value: String) {
    windowNodes().filter { SemanticsActions.SetText in it.config }[index].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value))
    idleScreens()
}

/** Whether the checkbox in the row titled text is checked. */
fun isChecked(text: String): Boolean {
    val row = windowNodes().first { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }.parent!!
    return descendants(row).firstNotNullOf { it.config.getOrNull(SemanticsProperties.ToggleableState) } == ToggleableState.On
}

private fun windowNodes() = windows().flatMap { composeRoots(it) }.flatMap { descendants(it.laidOut().semanticsOwner.unmergedRootSemanticsNode) }

private fun descendants(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { descendants(it) }

@Suppress("UNCHECKED_CAST")
private fun windows(): List<View> {
    val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
    return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).toList()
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
    fun findView(v: View): View? = v.takeIf { it is TextView && it.text.toString() == text }
        ?: (v as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findView(group.getChildAt(it)) } }
    fun find(node: SemanticsNode): SemanticsNode? =
        node.takeIf { n ->
            n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } ||
                text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
        }
            ?: node.children.firstNotNullOfOrNull { find(it) }
    var node = composeRoots(view).firstNotNullOfOrNull { find(it.laidOut().semanticsOwner.unmergedRootSemanticsNode) }
        ?: run {
            var target = findView(view) ?: error("No element shows \"$text\"")
            while (!target.isClickable) target = target.parent as? View ?: error("\"$text\" is not clickable")
            target.performClick()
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
