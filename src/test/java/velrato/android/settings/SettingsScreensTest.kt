/*
 * Opens FitnessSettingsActivity on a chosen route against the stub backend and checks that choices
 * made on its screens are stored and shown again. reopen destroys the running screen and opens a
 * fresh one, so what the new screen shows comes from storage and not from the old screen's state.
 * Other tests check the intents for the feedback e-mail and the privacy policy page, and the
 * confirmation asked before logging out.
 */
package velrato.android.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import stubs.backend.StubBackend
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.networking.startStubBackend
import velrato.android.launcher.idleScreens
import velrato.android.launcher.tapInAnyWindow
import velrato.android.launcher.isChecked
import velrato.android.launcher.windowTexts
import velrato.android.launcher.typeInAnyWindow
import velrato.android.settings.screens.PrivacyPolicyActivity
import velrato.android.virtuagym.presentation.screen.settings.FitnessSettingsActivity

@RunWith(RobolectricTestRunner::class)
class SettingsScreensTest {

    private lateinit var backend: StubBackend
    private val prefs get() = VelratoAppBase.prefs

    @Before
    fun setUp() {
        backend = startStubBackend()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * The route extra selects which settings screen opens; the controller is returned so that
     * reopen can end its lifecycle.
     */
    private fun open(route: String): ActivityController<FitnessSettingsActivity> {
        val intent = Intent(VelratoAppBase.getInstance(), FitnessSettingsActivity::class.java)
            .putExtra(FitnessSettingsActivity.EXTRA_ROUTE, route)
        return Robolectric.buildActivity(FitnessSettingsActivity::class.java, intent).setup().also { idleScreens() }
    }

    private fun reopen(screen: ActivityController<FitnessSettingsActivity>, route: String): ActivityController<FitnessSettingsActivity> {
        screen.pause().stop().destroy()
        return open(route)
    }

    @Test
    fun `switched off notifications and categories stay off on reopening`() {
        val screen = open("notifications")
        // Opens the Community category, then switches its Likes option off.
        tapInAnyWindow("Community")
        tapInAnyWindow("Likes")
        assertFalse(isChecked("Likes"))
        // Back returns to the notifications list, where the master switch is then turned off; its
        // categories, such as Calendar, are then hidden.
        screen.get().onBackPressedDispatcher.onBackPressed()
        idleScreens()
        tapInAnyWindow("Allow notifications")
        assertFalse("Calendar" in windowTexts())

        reopen(screen, "notifications")

        assertFalse(isChecked("Allow notifications"))
        assertFalse("Community" in windowTexts())
        // With a default of true, the assertion passes only if false was stored for likes.
        assertFalse(prefs.getBoolean("notifications.community_likes", true))
    }

    @Test
    fun `a training setting and the coach voice are kept`() {
        val screen = open("training")
        tapInAnyWindow("Beeps and metronome")
        tapInAnyWindow("Coach voice")
        tapInAnyWindow("No voice")

        reopen(screen, "training")

        assertFalse(isChecked("Beeps and metronome"))
        // Choosing No voice leaves the Voice coach switch on and shows its value as Off.
        assertTrue(isChecked("Voice coach"))
        assertTrue("Off" in windowTexts())
    }

    @Test
    fun `help hands the feedback e-mail with its debug info to the mail app`() {
        val screen = open("help")
        tapInAnyWindow("I have trouble with a workout")

        // The help entry hands a SENDTO mail intent to another app instead of sending anything
        // itself.
        val mail = shadowOf(screen.get()).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertArrayEquals(arrayOf("consumer-support-en@company.example"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Android Velrato app bug", mail.getStringExtra(Intent.EXTRA_SUBJECT))
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body opens with the club name and id, then the user's name and id, each on its own
        // line.
        assertTrue(body.startsWith("Club name: ${StubBackend.CLUB_NAME}\nClub id: ${StubBackend.CLUB_ID}\nName: Sam Jansen\nUser id: 1\n"))
    }

    @Test
    fun `unit and gender choices are stored and shown again`() {
        val screen = open("account")
        tapInAnyWindow("Weight unit")
        tapInAnyWindow("Pounds (lbs)")
        tapInAnyWindow("Gender")
        tapInAnyWindow("Female")

        reopen(screen, "account")

        // Pounds and Female are shown again, and the height unit stays at centimeters; pounds is
        // stored as weight unit 1.
        assertTrue(windowTexts().containsAll(listOf("Pounds (lbs)", "Female", "Centimeters (cm)")))
        assertEquals(1, prefs.getInt("user.weight_unit"))
    }

    @Test
    fun `edit name refuses a blank first name and saves trimmed names`() {
        open("account")
        tapInAnyWindow("Name")
        // Two spaces count as a blank first name, so a toast refuses it and the stored first name
        // stays as before.
        typeInAnyWindow(0, "  ")
        tapInAnyWindow("OK")
        assertEquals("Please fill in your first name", ShadowToast.getTextOfLatestToast())
        assertEquals("Sam", prefs.getString(UserDetails.KEY_FIRST_NAME))

        // Spaces around the first name are trimmed before it is stored; index 1 is the last name
        // field.
        typeInAnyWindow(0, " Alex ")
        typeInAnyWindow(1, "de Vries")
        tapInAnyWindow("OK")

        assertTrue("Alex de Vries" in windowTexts())
        assertEquals("Alex", prefs.getString(UserDetails.KEY_FIRST_NAME))
    }

    @Test
    fun `log out asks first, then forgets the account and closes the app's screens`() {
        val screen = open("account")
        tapInAnyWindow("Log out")
        tapInAnyWindow("Cancel")
        assertEquals(StubBackend.USER_ID, UserDetails().getUserId())

        tapInAnyWindow("Log out")
        tapInAnyWindow("OK")

        // After OK the user id reads 0 and the screen is finishing.
        assertEquals(0, UserDetails().getUserId())
        assertTrue(screen.get().isFinishing)
    }

    @Test
    fun `the privacy policy opens its page in the web view`() {
        val screen = open("account")
        tapInAnyWindow("Privacy policy")

        val started = shadowOf(screen.get()).nextStartedActivity
        // The started intent is fed into a new PrivacyPolicyActivity, as the system would do.
        val policy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, started).setup().get()
        idleScreens()

        // Exactly one WebView is in the policy screen's view tree, and it has loaded the policy
        // page.
        val webView = webViews(policy.window.decorView).single()
        assertEquals("https://www.velrato.example/privacy", shadowOf(webView).lastLoadedUrl)
    }

    /**
     * Walks the view tree depth first and collects every WebView it meets; other leaf views add
     * nothing.
     */
    private fun webViews(view: View): List<WebView> = when (view) {
        is WebView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { webViews(view.getChildAt(it)) }
        else -> emptyList()
    }
}
