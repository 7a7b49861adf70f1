/*
 * Tests GroupDetailActivity against the stub backend that ScreensRule provides. Group 1 is open
 * and has a paged stream, group 2 takes join requests, group 3 has a pending invite, and group 4
 * needs a verified email. Most steps tap a button or call the view model, then wait until the
 * expected text shows. The requests the backend records confirm the calls that were made.
 */
package velrato.android.virtuagym

import android.content.Intent
import androidx.lifecycle.lifecycleScope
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
import velrato.android.virtuagym.presentation.screen.group.detail.model.GroupDetailState
import velrato.android.virtuagym.presentation.screen.group.detail.view.GroupDetailActivity

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class GroupDetailTest {

    @get:Rule
    val screens = ScreensRule()
    /**
     * Read through the rule on each use, so it is always the backend of the current test.
     */
    private val backend get() = screens.backend

    private fun open(groupId: Long): GroupDetailActivity {
        val intent = Intent().putExtra(GroupDetailActivity.EXTRA_GROUP_ID, groupId)
        return screens.open(GroupDetailActivity::class.java, intent)
    }

    /**
     * Runs up to 20 rounds of idleScreens and returns as soon as the text shows; otherwise it
     * fails with the texts that are on screen.
     */
    private fun GroupDetailActivity.waitFor(text: String) {
        repeat(20) { if (text in texts()) return else idleScreens() }
        throw AssertionError("\"$text\" not in ${texts()}")
    }


    @Test
    fun showsTheGroupAndItsStreamAndJoinsAndLeavesIt() {
        val activity = open(1)
        // Waits for the stream's 25th post, so the whole group page has loaded.
        activity.waitFor("Morning Runners post 25")
        assertTrue(activity.texts().containsAll(listOf("Morning Runners", "11 participants", "+6", "Which start time suits you best?", "Join group")))

        activity.click("Join group")
        activity.waitFor("You joined the group")
        assertTrue(activity.viewModel.currentState.group!!.isMember())
        // Joining raises the count from 11 to 12 participants.
        assertTrue(activity.texts().toString(), "12 participants" in activity.texts())

        // The options menu opens in its own window, so the choice is tapped with tapInAnyWindow.
        activity.viewModel.onOptionsClicked()
        idleScreens()
        tapInAnyWindow("Leave group")
        activity.waitFor("You left the group")
        assertTrue("Join group" in activity.texts())
    }

    @Test
    fun loadsTheStreamPageByPage() {
        val viewModel = open(1).viewModel
        // The first page starts at ids 1000 and 1001.
        assertEquals(listOf(1000L, 1001L), viewModel.currentState.streamItems.take(2).map { it.id })
        // Loads pages one by one until the state reports no more items.
        while (viewModel.currentState.hasMoreStreamItems) kotlinx.coroutines.runBlocking { viewModel.loadMoreStreamItems() }
        // The pages together hold ids 1000 to 1024, in order, with none repeated.
        assertEquals((0 until 25).map { 1000L + it }, viewModel.currentState.streamItems.map { it.id })
    }

    @Test
    fun aPrivateGroupTakesAJoinRequestAndAnInvitedOneIsJoinedByAcceptingTheInvite() {
        val private = open(2)
        private.click("Join group")
        private.waitFor("Your request to join was sent")
        assertTrue("Requested" in private.texts())
        // A sent request leaves the user outside the group.
        assertEquals(false, private.viewModel.currentState.group!!.isMember())

        val invited = open(3)
        invited.click("Accept invite")
        invited.waitFor("You joined the group")
        assertTrue(invited.viewModel.currentState.group!!.isMember())
        invited.waitFor("Yoga Teachers post 25")
    }

    @Test
    fun aGroupThatNeedsAVerifiedEmailOffersToSendTheVerificationEmail() {
        val activity = open(4)
        activity.click("Join group")
        // Joining with an unverified email sets the dialog at once, without idling.
        assertEquals(GroupDetailState.DialogType.EMAIL_NOT_VERIFIED, activity.viewModel.currentState.dialogType)
        assertEquals("Verify your email member@velrato.example to take part in the community.", activity.viewModel.currentState.emailVerificationMessage)
        // The resend runs in the activity's lifecycle scope, and idleScreens lets it finish.
        activity.viewModel.onResendVerification(activity.lifecycleScope)
        idleScreens()
        assertEquals(GroupDetailState.DialogType.EMAIL_VERIFICATION_SENT, activity.viewModel.currentState.dialogType)
        assertTrue("POST /v0/user/verification_email" in backend.requests)
    }
}
