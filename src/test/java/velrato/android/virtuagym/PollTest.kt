/*
 * Opens group 1 and votes on its three polls through taps and dialogs. After each vote the test
 * checks the recorded PUT requests and the vote counts and percentages on screen. The polls cover
 * an immediate single vote and a change of that vote, a limited multiple choice vote that is then
 * cleared, and a vote that must be confirmed first.
 */
package velrato.android.virtuagym

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import velrato.android.launcher.tapInAnyWindow
import velrato.android.launcher.ScreensRule
import velrato.android.launcher.click
import velrato.android.launcher.idleScreens
import velrato.android.launcher.texts
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity

/** The polls of the running group's stream (group 1): a single-choice poll and one of up to two choices. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class PollTest {

    @get:Rule
    val screens = ScreensRule()
    private val backend get() = screens.backend

    /**
     * Idles up to 20 rounds until the second poll's question shows; unlike a failing wait, it
     * simply goes on after the 20th round.
     */
    private fun openGroup(): GroupDetailActivity {
        val intent = Intent().putExtra(GroupDetailActivity.EXTRA_GROUP_ID, 1L)
        return screens.open(GroupDetailActivity::class.java, intent).also { activity ->
            repeat(20) { if ("Which routes should we run this month?" !in activity.texts()) idleScreens() }
        }
    }

    @Test
    fun aSingleChoicePollTakesTheTappedOptionAsTheVoteAndShowsTheResultsInPerCent() {
        val activity = openGroup()
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("Choose one option", "10 votes", "Show results")))

        activity.click("7:00")
        // A single-choice tap sends the vote right away as a PUT, acting for club 10.
        assertTrue("PUT /v0/poll/group-poll-1?act_as_club=10" in backend.requests)
        // 7 of 11 votes, 3 and 1: per cent rounded down
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("63%", "27%", "9%", "11 votes", "You voted on this poll")))

        // Moving the vote to 8:00 keeps 11 votes: 6/11 is 54%, 4/11 is 36% and 1/11 is 9%.
        activity.click("8:00")
        assertTrue(activity.texts().containsAll(listOf("54%", "36%", "9%", "11 votes")))
        // A freshly opened screen still shows the vote, as loaded from the backend.
        assertTrue("You voted on this poll" in openGroup().texts())
    }

    @Test
    fun aMultipleChoicePollIsVotedWithTheButtonUpToItsLimitAndCleared() {
        val activity = openGroup()
        assertTrue(activity.texts().containsAll(listOf("Choose up to 2 options", "6 votes")))

        activity.click("Park")
        activity.click("River")
        // A third option goes over the limit of 2, so the message shows instead.
        activity.click("Hills")
        assertTrue("You have chosen the most options this poll allows" in activity.texts())

        // The total rises from 6 to 7, while the percentages divide by the 12 options chosen.
        activity.click("Vote for these options")
        // 5, 4, 2 and 1 of 12 votes
        assertTrue(activity.texts().toString(), activity.texts().containsAll(listOf("41%", "33%", "16%", "8%", "7 votes")))

        activity.click("Voted: tap to clear your votes")
        // Clearing sends one more PUT to the same poll and brings back the unvoted state.
        assertEquals("PUT /v0/poll/group-poll-2?act_as_club=10", backend.requests.last())
        assertTrue(activity.texts().containsAll(listOf("Choose up to 2 options", "6 votes", "Show results")))
    }

    @Test
    fun aPollWhoseResultsComeLaterAsksToConfirmTheVoteAndKeepsTheResultsHidden() {
        val activity = openGroup()
        activity.click("Anna")
        tapInAnyWindow("Cancel")
        // Cancelling the confirmation sends no vote.
        assertTrue(backend.requests.none { it.startsWith("PUT /v0/poll/group-poll-3") })

        activity.click("Anna")
        tapInAnyWindow("OK")
        assertTrue(backend.requests.any { it.startsWith("PUT /v0/poll/group-poll-3") })
        assertTrue(activity.texts().containsAll(listOf("You voted on this poll", "4 votes")))
        // These results stay hidden after voting, so no percentage shows.
        assertTrue(activity.texts().none { it.endsWith("%") })
    }
}
