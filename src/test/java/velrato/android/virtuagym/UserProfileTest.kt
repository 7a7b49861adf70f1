/*
 * Tests UserProfileActivity against the stub backend of ScreensRule. It covers member 2's profile
 * with follow and unfollow, and the signed-in user's own profile with its level and two pages of
 * posts. A picture is delivered through onActivityResult and uploaded, and an edited post comes
 * back with request code 17 and is returned to the caller on finish. Blocking a member holds when
 * the profile is reopened, and reporting them reaches the backend.
 */
package velrato.android.virtuagym

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubs.backend.StubBackend
import velrato.android.common.domain.model.usercompact.UserCompact
import velrato.android.launcher.tapInAnyWindow
import velrato.android.launcher.ScreensRule
import velrato.android.launcher.click
import velrato.android.launcher.idleScreens
import velrato.android.launcher.texts
import velrato.android.virtuagym.presentation.screen.profile.UserProfileActivity
import velrato.android.virtuagym.presentation.screen.profile.model.UserProfileViewModel
import velrato.android.virtuagym.presentation.widget.stream.model.StreamItem
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2400dp")
class UserProfileTest {

    @get:Rule
    val screens = ScreensRule()
    private val backend get() = screens.backend

    /**
     * Idles up to 20 rounds until the posts request has a result, then once more so the posts are
     * shown.
     */
    private fun open(userId: Int): UserProfileActivity {
        val intent = Intent().putExtra("extra_user_id", userId)
        return screens.open(UserProfileActivity::class.java, intent).also { activity ->
            repeat(20) { if (activity.viewModel.currentState.postsApiResult == null) idleScreens() }
            idleScreens()
        }
    }


    @Test
    fun showsAMembersProfileAndFollowsAndUnfollowsThem() {
        val activity = open(2)
        assertTrue(
            activity.texts().toString(),
            activity.texts().containsAll(listOf("Alex Morgan", "Rotterdam, Netherlands", "120", "Followers", "80", "56000", "Follow", "Posts", "Updates", "Alex's post 3")),
        )

        activity.click("Follow")
        // Requests are compared without their query string.
        assertTrue("PUT /v0/user/2/follow" in backend.requests.map { it.substringBefore('?') })
        assertTrue(activity.viewModel.currentState.userProfile!!.hasFollowedUser)
        // Following raises the follower count from 120 to 121.
        assertTrue("121" in activity.texts())

        // Calls the header action directly; it suspends, so runBlocking waits for it before the
        // screen is idled.
        runBlocking { activity.viewModel.onHeaderActionClicked(UserProfileViewModel.ACTION_FOLLOW_OR_UNFOLLOW) }
        idleScreens()
        assertEquals(false, activity.viewModel.currentState.userProfile!!.hasFollowedUser)
        assertTrue("120" in activity.texts())
    }

    @Test
    fun ownProfileShowsTheLevelAndPagesThePostsWithTheirPoll() {
        // The signed-in user's own profile, which also shows the level.
        val activity = open(StubBackend.USER_ID)
        val state = activity.viewModel.currentState
        assertEquals(12, state.lastSuccessfulUserLevelState!!.level)
        assertTrue(activity.texts().containsAll(listOf("Sam Jansen", "Morning or evening workouts?", "Sam's post 12")))
        // The list's end is in view, so the second (last) page follows the first.
        assertTrue(backend.requests.any { it.startsWith("GET /v0/user/1/posts?page=2") })
        // The 12 posts of both pages, newest first.
        assertEquals((12 downTo 1).map { "Sam's post $it" }, activity.viewModel.currentState.posts.map { it.text })
    }

    @Test
    fun aPictureFromTheGalleryIsUploadedAndBecomesTheProfilePicture() {
        val activity = open(StubBackend.USER_ID)
        val file = File.createTempFile("picture", ".png")
        // Writes a real 40×30 PNG for the upload to read.
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }

        // Hands the file to the screen as the result of request code 998, as the picture picked in
        // the gallery.
        shadowOf(activity).callOnActivityResult(998, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Idles up to 10 rounds until the upload sets its confirmation.
        repeat(10) { if (activity.viewModel.currentState.confirmationMessage == null) idleScreens() }

        assertTrue(backend.requests.any { it.startsWith("POST /upload/image") })
        // The profile takes the path the backend returned for the upload.
        assertEquals("uploads/upload-1.jpg", activity.viewModel.currentState.userProfile!!.profileImageUrl)
        assertEquals("Profile picture updated", activity.viewModel.currentState.confirmationMessage)
    }

    @Test
    fun aPostEditedOnItsScreenIsShownAndReturnedToTheCaller() {
        val activity = open(2)
        val edited = StreamItem(20_002, UserCompact(2, "Alex Morgan", null), "Alex's post, edited", 0, null)
        // The edited item has the id of an existing post, so it replaces that post's text.
        shadowOf(activity).callOnActivityResult(17, Activity.RESULT_OK, Intent().putExtra("extra_stream_item", edited))
        idleScreens()
        assertTrue("Alex's post, edited" in activity.texts())

        activity.finish()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // On finish, every post edited on this screen goes back to the caller in a list.
        assertEquals(listOf(edited), shadowOf(activity).resultIntent.getSerializableExtra("extra_stream_items"))
    }

    @Test
    fun blockingAMemberHidesTheirPagesAndKeepsThemBlockedAndReportingTellsTheBackend() {
        val activity = open(2)
        // The menu opens in a dialog window, which tapInAnyWindow reaches.
        runBlocking { activity.viewModel.onHeaderActionClicked(UserProfileViewModel.ACTION_MENU) }
        idleScreens()
        tapInAnyWindow("Block user")
        assertTrue(activity.viewModel.currentState.isUserProfileBlocked)
        assertTrue("Alex's post 3" !in activity.texts())
        assertTrue("PUT /v0/user/2/block" in backend.requests.map { it.substringBefore('?') })

        // A freshly opened screen loads the member as still blocked.
        val again = open(2)
        assertTrue(again.viewModel.currentState.isUserProfileBlocked)
        runBlocking { again.viewModel.onHeaderActionClicked(UserProfileViewModel.ACTION_MENU) }
        idleScreens()
        tapInAnyWindow("Report user")
        assertTrue("POST /v0/user/2/report" in backend.requests.map { it.substringBefore('?') })
        assertEquals("Thank you, the user was reported", again.viewModel.currentState.confirmationMessage)
    }
}
