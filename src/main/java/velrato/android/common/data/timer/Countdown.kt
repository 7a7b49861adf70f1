/*
 * Drives a repeating Runnable on a main-looper Handler, so listener calls happen on the main
 * thread.
 */
package velrato.android.common.data.timer

import android.os.Handler
import android.os.Looper

/** Ticks every [interval] on the main thread from [start] until paused or stopped; [stop] completes it. */
class Countdown(private val interval: Interval, private val listener: Listener) {

    interface Listener {
        fun onComplete()

        fun onTick(ticks: Int)
    }

    private val handler = Handler(Looper.getMainLooper())
    private var ticks = 0
    private val tick = object : Runnable {
        override fun run() {
            // pause keeps the count, so a start after a pause continues from where it stopped.
            ticks++
            listener.onTick(ticks)
            handler.postDelayed(this, interval.millis)
        }
    }

    fun start() {
        // Removing first keeps a second start from running two tick chains.
        handler.removeCallbacks(tick)
        // The first tick comes one interval after start, not at once.
        handler.postDelayed(tick, interval.millis)
    }

    fun pause() = handler.removeCallbacks(tick)

    fun stop() {
        handler.removeCallbacks(tick)
        // Reset before onComplete, so a listener that restarts the countdown begins again at 1.
        ticks = 0
        listener.onComplete()
    }
}
