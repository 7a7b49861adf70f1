package velrato.android.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import velrato.android.common.VelratoAppBase
import velrato.android.networking.startStubBackend
import java.io.File
import java.io.ObjectInputStream
import java.io.Serializable
import java.util.Base64

/**
 * The README's start command: starts VelratoAppBase under Robolectric and the stubs/ backend (signed in to its
 * account) and, with -Dscreen=<Activity class>,
 * that Activity with the extras of -Dextras (name=type:value;... with type string, int, long, boolean or serialized:
 * Base64 of a Java-serialized object),
 * then prints the texts on the screen and saves a PNG of it under target/screens/.
 * Not a test: surefire runs it only when named with -Dtest=ScreenLauncher.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class ScreenLauncher {

    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication() as VelratoAppBase
        println("Started ${app.javaClass.name} (${app.packageName})")
        println("Backend stand-in serving on ${startStubBackend().url}")
        val screen = System.getProperty("screen")?.takeIf { it.isNotBlank() } ?: return

        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(screen) as Class<out Activity>
        val intent = Intent(app, activityClass)
        System.getProperty("extras").orEmpty().split(';').filter { it.isNotBlank() }.forEach { extra ->
            val (name, typed) = extra.split('=', limit = 2)
            val (type, value) = typed.split(':', limit = 2)
            when (type) {
                "int" -> intent.putExtra(name, value.toInt())
                "long" -> intent.putExtra(name, value.toLong())
                "boolean" -> intent.putExtra(name, value.toBoolean())
                "serialized" -> intent.putExtra(name, ObjectInputStream(Base64.getDecoder().decode(value).inputStream()).readObject() as Serializable)
                else -> intent.putExtra(name, value)
            }
        }
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        repeat(5) { shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)) }

        val root = activity.window.decorView
        println("Screen ${activityClass.simpleName} shows:")
        texts(root).forEach { println("  $it") }

        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/${activityClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
    }

    private fun texts(view: View): List<String> = when {
        view is ViewRootForTest -> semanticsTexts(view.semanticsOwner.unmergedRootSemanticsNode)
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup && view.visibility == View.VISIBLE -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun semanticsTexts(node: SemanticsNode): List<String> {
        val own = node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text)
        return own.filter { it.isNotBlank() } + node.children.flatMap { semanticsTexts(it) }
    }
}
