package velrato.android.launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import com.google.gson.Gson
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend
import stubs.device.HealthConnectOnDevice
import velrato.android.common.VelratoAppBase
import velrato.android.features.connections.domain.model.healthconnect.VgHealthConnectClient
import velrato.android.networking.startStubBackend
import java.io.File
import java.io.Serializable

/**
 * The README's start command: starts VelratoAppBase under Robolectric and the stubs/ backend (signed in to its
 * account), runs the Runnable class of -Dbefore if given (what the device holds), waits for the app's sync of that
 * account and, with -Dscreen=<Activity class>,
 * that Activity with the extras of -Dextras (name=type:value;... with type string, int, long, boolean or json:
 * <class>:<JSON of the object>),
 * then prints the texts on the screen and saves a PNG of it under target/screens/. With -Dtap=<text> it then taps
 * the element showing that text and shows the screen the tap opens the same way, else the same screen after the tap.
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
        VgHealthConnectClient.onHost = HealthConnectOnDevice() // the device's Health Connect (stubs/device)
        // -Dbefore=<Runnable class>: what the device holds before the app starts (e.g. a recorded run)
        System.getProperty("before")?.takeIf { it.isNotBlank() }?.let { (Class.forName(it).getDeclaredConstructor().newInstance() as Runnable).run() }
        // Signed in only now, so the app's sync starts as the app starts it for a signed-in user; the screen opens after it
        val sync = app.sync ?: app.startSync()
        awaitScreen { sync.isCompleted } // the looper runs: WorkManager starts the sync workers on the main thread
        println("Synced the user's data")
        val screen = System.getProperty("screen")?.takeIf { it.isNotBlank() } ?: return
        // Frames come only as the clock moves, so endless animations (confetti, shimmer) let the looper idle
        ShadowChoreographer.setPaused(true)

        val intent = Intent().setClassName(app, screen)
        System.getProperty("extras").orEmpty().split(';').filter { it.isNotBlank() }.forEach { extra ->
            val (name, typed) = extra.split('=', limit = 2)
            val (type, value) = typed.split(':', limit = 2)
            when (type) {
                "int" -> intent.putExtra(name, value.toInt())
                "long" -> intent.putExtra(name, value.toLong())
                "boolean" -> intent.putExtra(name, value.toBoolean())
                "json" -> value.split(':', limit = 2).let { (type, json) -> intent.putExtra(name, Gson().fromJson(json, Class.forName(type)) as Serializable) }
                else -> intent.putExtra(name, value)
            }
        }
        val activity = start(intent)
        val tap = System.getProperty("tap")?.takeIf { it.isNotBlank() } ?: return
        tapText(activity.window.decorView, tap)
        println("Tapped \"$tap\"")
        idleScreens()
        ShadowToast.getTextOfLatestToast()?.let { println("Message: $it") }
        val next = shadowOf(activity).nextStartedActivity
        when {
            next == null -> show(activity)
            // something other than an app Activity (a web address, another app's screen) is only printed
            next.component?.packageName != app.packageName -> println("The tap opens ${next.toUri(0)}")
            else -> start(next)
        }
    }

    /** Starts the Activity of the intent and prints and saves what it shows. */
    private fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<out Activity>
        return show(Robolectric.buildActivity(activityClass, intent).setup().get())
    }

    private fun show(activity: Activity): Activity {
        // Real time passes too, until the screen's calls to the stand-in have been answered and none follows (at most 30 s);
        // the screen is drawn each round, as a device draws its frames, so images know their size and load
        val deadline = System.currentTimeMillis() + 30_000
        var rounds = 0
        var quietRounds = 0
        do {
            val received = StubBackend.callsReceived.get()
            idleScreens()
            activity.drawn()
            quietRounds = if (received == StubBackend.callsReceived.get() && received == StubBackend.callsAnswered.get()) quietRounds + 1 else 0
        } while ((++rounds < 6 || quietRounds < 3) && System.currentTimeMillis() < deadline)
        val activityClass = activity.javaClass
        val root = activity.window.decorView
        println("Screen ${activityClass.simpleName} shows:")
        shownTexts(root).forEach { println("  $it") }

        val bitmap = activity.drawn()
        val file = File("target/screens/${activityClass.simpleName}.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved ${file.absolutePath}")
        return activity
    }
}
