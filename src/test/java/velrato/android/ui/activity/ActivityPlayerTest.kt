/*
 * Tests two parts of the activity player under Robolectric. The first starts the countdown of a
 * one-set time activity on the main looper and checks what it counts, what it speaks, what it
 * publishes on the player bus, and that stop halts it. The second rebuilds a set and its rest with
 * PlaylistItemCombiner, using shorter set lengths. It checks that the time already spent in the
 * old playlist carries over to the new items.
 */
package velrato.android.ui.activity

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTextToSpeech
import velrato.android.activity_core.domain.model.activity.Activity
import velrato.android.activity_core.domain.model.activity.set.ActivitySet
import velrato.android.activity_core.domain.model.activity.set.SetType
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.Type
import velrato.android.activity_core.domain.model.activityinfo.ActivityInfo
import velrato.android.common.VelratoAppBase
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlayerBus
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityPlaylist
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.ActivityRestPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.PlaylistItemCombiner
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthActivityPlaylistItem
import velrato.android.ui.activity.presentation.screen.activity.player._page.model.StrengthTimeSetActivityPlayer
import velrato.android.ui.activity.presentation.screen.activity.player.model.audio.ActivityAudioPlayer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ActivityPlayerTest {

    /**
     * One strength definition shared by every ActivityInfo the tests build.
     */
    private val definition = ActivityDefinition(1, Type.STRENGTH, 5f, false)

    /**
     * Builds a time-typed activity with one ActivitySet per argument, each made from that
     * argument, so info(30, 30) gives two sets.
     */
    private fun info(vararg seconds: Int) =
        ActivityInfo(Activity(1, 7L, id = 3L, sets = seconds.map { ActivitySet(it) }, setType = SetType.TIME), definition)

    @Test
    fun `a time set counts down a second a tick, speaking the last seconds, and publishes the item`() {
        val item = StrengthActivityPlaylistItem(info(5), 0)
        val player = StrengthTimeSetActivityPlayer().apply {
            audioPlayer = ActivityAudioPlayer(VelratoAppBase.getInstance())
            playerBus = ActivityPlayerBus()
            currentPlaylistItem = item
        }

        player.countdown.start()
        // Idling three seconds of looper time runs three ticks, so 5 becomes 4, 3 and 2; only "3"
        // and "2" are spoken, so 4 is above the spoken range.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        assertEquals(2, item.remainingDuration)
        assertEquals(listOf("3", "2"), shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).spokenTextList)
        // The bus replays through a shared flow on its companion, and its latest entry is the very
        // item being counted, not a copy.
        assertSame(item, ActivityPlayerBus.playlistItemUpdated.replayCache.last())
        player.stop()
        // Three more idle seconds after stop leave the count at 2, which shows the countdown no
        // longer ticks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(2, item.remainingDuration)
    }

    @Test
    fun `rebuilt items keep the time already spent, a set whose new length it covers is completed`() {
        val oldInfo = info(30, 30)
        // The old second set of 30 s has 10 s left, so 20 s of it were spent.
        val oldSet = StrengthActivityPlaylistItem(oldInfo, 1).apply { remainingDuration = 10 }
        val oldRest = ActivityRestPlaylistItem(StrengthActivityPlaylistItem(oldInfo, 0), oldSet).apply { remainingDuration = 20 }
        // Builds a combiner over the old playlist for each type argument; the test calls it with 1
        // to rebuild the set and 0 to rebuild the rest.
        val combiner = { type: Int -> PlaylistItemCombiner(ActivityPlaylist(listOf(oldRest, oldSet)), type) }

        val newInfo = info(15, 15)
        // The new set lasts 15 s, and the 20 s already spent cover it, so it comes back with 0
        // remaining and completed.
        val set = combiner(1)(newInfo, 1) as StrengthActivityPlaylistItem
        val rest = combiner(0)(StrengthActivityPlaylistItem(newInfo, 0), set) as ActivityRestPlaylistItem

        assertEquals(0, set.remainingDuration)
        assertTrue(set.isCompleted)
        // The rebuilt rest keeps 40 s already spent, carried from the old rest, and is still
        // running.
        assertEquals(rest.duration - 40, rest.remainingDuration)
        assertFalse(rest.isCompleted)
    }
}
