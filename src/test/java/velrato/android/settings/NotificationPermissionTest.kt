/*
 * Drives FitnessNotificationPermissionActivity with different user states and checks where
 * Continue and Skip lead. open stores the pro, club and food-app preferences before building the
 * activity. answer feeds back the system's reply to the permission request by calling
 * onRequestPermissionsResult directly. Each test then reads, from Robolectric's shadow, the next
 * started activity or whether the screen is finishing.
 */
package velrato.android.settings

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.notifications.presentation.FitnessNotificationPermissionActivity
import velrato.android.launcher.idleScreens
import velrato.android.launcher.tapInAnyWindow
import velrato.android.virtuagym.presentation.screen.home.HomeActivity
import velrato.android.virtuagym.presentation.screen.onboarding.pro.view.ProIntakeActivity

@RunWith(RobolectricTestRunner::class)
class NotificationPermissionTest {

    /**
     * A club id of 0 stands for no club, so the defaults describe a user who is neither pro nor in
     * a club, outside the food app.
     */
    private fun open(isPro: Boolean = false, clubId: Long = 0, isFoodApp: Boolean = false): FitnessNotificationPermissionActivity {
        VelratoAppBase.prefs.sharedPreferences.edit()
            .putBoolean(UserDetails.KEY_IS_PRO, isPro)
            .putLong(UserDetails.KEY_PRIMARY_CLUB_ID, clubId)
            .putBoolean(UserDetails.KEY_IS_IN_FOOD_APP, isFoodApp)
            .apply()
        return Robolectric.buildActivity(FitnessNotificationPermissionActivity::class.java).setup().get().also { idleScreens() }
    }

    private fun answer(activity: FitnessNotificationPermissionActivity, result: Int) {
        // Takes one entry off the started-activity queue, so the read after the answer sees what
        // the answer started.
        shadowOf(activity).nextStartedActivity
        val request = shadowOf(activity).lastRequestedPermission
        // The request must ask for the notification permission alone.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), request.requestedPermissions.toList())
        // Replies with the same request code and permission list, with one result for the one
        // permission.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idleScreens()
    }

    @Test
    fun `continue asks for the permission and, once granted, a pro user goes home as the only screen`() {
        val activity = open(isPro = true)
        tapInAnyWindow("Continue")
        answer(activity, PackageManager.PERMISSION_GRANTED)

        val home = shadowOf(activity).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        // NEW_TASK with CLEAR_TASK clears the task, so home is its only screen.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, home.flags)
    }

    @Test
    fun `skip is stored and a user neither pro nor in a club goes to the intake`() {
        val activity = open()
        tapInAnyWindow("Skip")

        assertEquals("skipped", VelratoAppBase.prefs.getString("notification_permission"))
        assertEquals(ProIntakeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun `in the food app a user neither pro nor in a club who denies is sent back`() {
        val activity = open(isFoodApp = true)
        tapInAnyWindow("Continue")
        answer(activity, PackageManager.PERMISSION_DENIED)

        // Denying sends the user back: nothing is started and the screen finishes.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `in the food app a club member goes home`() {
        val clubMember = open(clubId = 10, isFoodApp = true)
        tapInAnyWindow("Skip")
        assertEquals(HomeActivity::class.java.name, shadowOf(clubMember).nextStartedActivity.component!!.className)
    }
}
