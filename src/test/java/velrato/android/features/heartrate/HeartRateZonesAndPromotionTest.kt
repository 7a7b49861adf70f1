/*
 * Checks two heart-rate widgets and the Fitzone promotion sheet inside a bare AppCompatActivity.
 * The setup stores a maximum heart rate and a display name, then builds the Activity, and the
 * widgets and the sheet read these values when they are created. The promotion test then checks a
 * preference flag before and after the sheet is shown.
 */
package velrato.android.features.heartrate

import androidx.appcompat.app.AppCompatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import velrato.android.common.VelratoAppBase
import velrato.android.common.domain.UserDetails
import velrato.android.features.heartrate.presentation.widget.HeartRateZoneInfoBottomSheetContent
import velrato.android.features.heartrate.presentation.widget.fitzone.promotion.FitzonePromotionBottomSheetFragment
import velrato.android.features.heartrate.presentation.widget.heartratebox.HeartRateBoxView
import velrato.android.launcher.idleScreens
import velrato.android.launcher.shownTexts

@RunWith(RobolectricTestRunner::class)
class HeartRateZonesAndPromotionTest {

    private lateinit var controller: ActivityController<AppCompatActivity>

    @Before
    fun setUp() {
        // These values go in before the Activity is built, so the zone ranges below are based on a
        // maximum of 185 and the sheet shows this name.
        VelratoAppBase.getInstance().sharedPreferences.edit()
            .putInt(UserDetails.KEY_MAX_HEART_RATE, 185)
            .putString(UserDetails.KEY_DISPLAY_NAME, "Sam J.")
            .apply()
        controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        controller.pause().stop().destroy()
    }

    @Test
    fun listsTheZonesBpmRangesForTheUsersMaximumAndBindsTheHeartRateBox() {
        val zones = HeartRateZoneInfoBottomSheetContent(controller.get())

        // The six zones run in order from 0 up to the stored maximum of 185, and each range starts
        // one bpm above the end of the previous one.
        assertEquals(
            listOf(
                "Rest", "0 – 92 bpm", "Easy", "93 – 110 bpm", "Light", "111 – 129 bpm",
                "Moderate", "130 – 147 bpm", "High", "148 – 166 bpm", "Max", "167 – 185 bpm",
            ),
            shownTexts(zones),
        )
        assertEquals(R.id.hr_box_value_text, HeartRateBoxView(controller.get()).binding.valueText.id)
    }

    @Test
    fun showsTheFitzonePromotionOnceAndRemembersIt() {
        // A fresh run starts with the flag unset; the check at 64 shows that showing the sheet
        // sets it.
        assertFalse(VelratoAppBase.prefs.getBoolean("profile.fitzone_promotion_shown"))

        val sheet = FitzonePromotionBottomSheetFragment()
        sheet.show(controller.get().supportFragmentManager, "fitzone_promotion")
        // This lets the fragment transaction and the sheet's first frames run, so the view exists
        // and the flag has been written.
        idleScreens()

        assertTrue(VelratoAppBase.prefs.getBoolean("profile.fitzone_promotion_shown"))
        assertEquals(listOf("Sam J."), shownTexts(sheet.requireView()).take(1))
    }
}
