/*
 * Checks that getClubId returns the selected club when one is stored and the primary club
 * otherwise, and that getActAsClubId follows the selected club.
 */
package velrato.android.common.domain

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.VelratoAppBase

@RunWith(RobolectricTestRunner::class)
class UserDetailsTest {

    private val preferences get() = VelratoAppBase.getInstance().sharedPreferences

    @Test
    fun `the selected club is used, else the primary club`() {
        // Created before any key is written, so the club id has to be read from preferences on
        // each call.
        val userDetails = UserDetails()
        // apply() updates the in-memory values at once, so the read right after it sees 12.
        preferences.edit().putLong(UserDetails.KEY_PRIMARY_CLUB_ID, 12L).apply()
        assertEquals(12L, userDetails.getClubId())

        preferences.edit().putLong(UserDetails.KEY_SELECTED_CLUB_ID, 34L).apply()
        assertEquals(34L, userDetails.getClubId())
        assertEquals(34L, userDetails.getActAsClubId())
    }
}
