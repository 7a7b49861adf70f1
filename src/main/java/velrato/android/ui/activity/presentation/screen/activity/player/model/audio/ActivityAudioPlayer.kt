package velrato.android.ui.activity.presentation.screen.activity.player.model.audio

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator
import android.speech.tts.TextToSpeech
import javax.inject.Inject

/** The player's sounds: the last seconds of a countdown spoken, the others ticked. */
class ActivityAudioPlayer @Inject constructor(context: Context) {

    private val textToSpeech = TextToSpeech(context) { }
    private val toneGenerator = ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME)

    /** Speaks the seconds 1 to [SPOKEN_SECONDS]; false for the others. */
    fun playCountdownVoice(secondsLeft: Int): Boolean {
        if (secondsLeft !in 1..SPOKEN_SECONDS) return false
        textToSpeech.speak(secondsLeft.toString(), TextToSpeech.QUEUE_FLUSH, null, "countdown")
        return true
    }

    fun playCountdownTick(secondsLeft: Int) {
        toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, TICK_MILLIS)
    }

    companion object {
        const val SPOKEN_SECONDS = 3
        private const val TICK_MILLIS = 100
    }
}
