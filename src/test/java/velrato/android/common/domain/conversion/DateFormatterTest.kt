/*
 * Checks that DateFormatter renders one instant in four named formats. The boolean argument
 * chooses between the default zone and UTC. The test changes the JVM default locale and zone, and
 * restoreDefaults puts the originals back after each test so later tests are unaffected.
 */
package velrato.android.common.domain.conversion

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.conversion.DateFormatter.DateFormat
import java.util.Locale
import java.util.TimeZone

class DateFormatterTest {
    /**
     * Captured when the test instance is built, before any test changes the defaults, so
     * restoreDefaults can put them back.
     */
    private val locale = Locale.getDefault()
    private val timeZone = TimeZone.getDefault()

    @After
    fun restoreDefaults() {
        Locale.setDefault(locale)
        TimeZone.setDefault(timeZone)
    }

    @Test
    fun `formats named after 1 January 1970, in the device's zone or in UTC`() {
        Locale.setDefault(Locale.UK)
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"))
        // Created after the defaults are set, so anything it reads from them sees the UK locale
        // and the Amsterdam zone.
        val formatter = DateFormatter()
        // 2024-03-31 23:30 UTC is already 1 April in Amsterdam
        val timestamp = Timestamp.fromSeconds(1711927800L)

        // The boolean picks the zone: true gives the local day and false the UTC day, which is why
        // these two lines differ by one day.
        assertEquals("01-04-2024", formatter.format(timestamp, DateFormat._01_01_1970_HYPHENATED, true))
        assertEquals("2024-03-31", formatter.format(timestamp, DateFormat._1970_01_01_HYPHENATED, false))
        assertEquals("1 Apr", formatter.format(timestamp, DateFormat._1_JAN))
        assertEquals("April 1", formatter.format(timestamp, DateFormat._JANUARY_1))
    }
}
