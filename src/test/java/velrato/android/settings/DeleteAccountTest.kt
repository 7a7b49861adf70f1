/*
 * Opens DeleteAccountActivity against the stub backend and drives its code check. The screen shows
 * a code, the user types a code and taps delete. In these tests only the matching code sends the
 * DELETE request, signs out and finishes the screen.
 */
package velrato.android.settings

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import stubs.backend.StubBackend
import velrato.android.common.domain.UserDetails
import velrato.android.networking.startStubBackend
import velrato.android.launcher.idleScreens
import velrato.android.launcher.tapInAnyWindow
import velrato.android.launcher.windowTexts
import velrato.android.launcher.typeInAnyWindow
import velrato.android.settings.screens.DeleteAccountActivity

@RunWith(RobolectricTestRunner::class)
class DeleteAccountTest {

    private lateinit var backend: StubBackend

    @Before
    fun setUp() {
        backend = startStubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * setup() takes the activity through create, start and resume; idleScreens then lets the
     * screen settle before any assertion.
     */
    private fun open() = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get().also { idleScreens() }

    @Test
    fun `typing the code shown deletes the account, signs out and closes the app's screens`() {
        val activity = open()
        assertTrue("${StubBackend.DELETE_ACCOUNT_CODE}" in windowTexts())
        // One text ends with the listed kinds of data that the deletion removes.
        assertTrue(windowTexts().any { it.endsWith("- Workouts and plans\n- Progress and body metrics") })

        // Index 0 picks the first text field across the open windows.
        typeInAnyWindow(0, "${StubBackend.DELETE_ACCOUNT_CODE}")
        tapInAnyWindow("Delete my account")

        assertTrue("DELETE /v0/user?code=${StubBackend.DELETE_ACCOUNT_CODE}" in backend.requests)
        // A user id of 0 after the call shows that the account is no longer stored.
        assertEquals(0, UserDetails().getUserId())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `a code that does not match deletes nothing`() {
        val activity = open()
        typeInAnyWindow(0, "123456")
        tapInAnyWindow("Delete my account")

        assertFalse(backend.requests.any { it.startsWith("DELETE") })
        assertEquals(StubBackend.USER_ID, UserDetails().getUserId())
        assertFalse(activity.isFinishing)
    }
}
