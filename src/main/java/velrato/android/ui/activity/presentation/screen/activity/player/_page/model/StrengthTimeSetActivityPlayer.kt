/*
 * Runs the per-second countdown of a timed strength set. On each tick, CountdownListener lowers
 * currentPlaylistItem's remaining duration, never below zero. Unless the item is muted, it plays a
 * countdown cue, then posts the updated item on CoroutineBus. currentPlaylistItem must be assigned
 * before the countdown ticks, or the lateinit access throws. pause, stop and reset only forward to
 * the countdown, and reset behaves the same as stop.
 */
package velrato.android.ui.activity.presentation.screen.activity.player._page.model

import androidx.compose.runtime.internal.StabilityInferred
import velrato.android.common.data.CoroutineBus
import velrato.android.common.data.timer.Countdown
import velrato.android.common.data.timer.Interval
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import javax.inject.Inject

@StabilityInferred(parameters = 0)
class StrengthTimeSetActivityPlayer @Inject constructor() : ActivityPlayer {

    inner class CountdownListener : Countdown.Listener {

        override fun onComplete() {
            // Nothing to do when the countdown completes.
        }

        override fun onTick(ticks: Int) {
            // Adjust remaining duration of playlist item.
            var duration = currentPlaylistItem.remainingDuration
            if (duration > 0) {
                duration--
            }
            currentPlaylistItem.remainingDuration = duration

            // Play countdown audio unless muted.
            if (!currentPlaylistItem.activityInfo.audioSettings.isMuted() && duration > 0) {
                // Falls back to a tick sound when playCountdownVoice reports false for this
                // number.
                if (!audioPlayer.playCountdownVoice(duration)) {
                    audioPlayer.playCountdownTick(duration)
                }
            }

            // Publish the updated playlist item.
            CoroutineBus.post(ActivityPlayerBus.playlistItemUpdated, currentPlaylistItem, null)
        }
    }

    lateinit var currentPlaylistItem: StrengthActivityPlaylistItem

    /**
     * Built with the instance, so the listener is an inner class that reads this player's
     * currentPlaylistItem and audioPlayer.
     */
    val countdown: Countdown = Countdown(Interval.SECONDS, CountdownListener())

    @Inject
    lateinit var audioPlayer: ActivityAudioPlayer

    @Inject
    lateinit var playerBus: ActivityPlayerBus

    override fun pause() {
        countdown.pause()
    }

    override fun reset() {
        stop()
    }

    override fun stop() {
        countdown.stop()
    }
}
