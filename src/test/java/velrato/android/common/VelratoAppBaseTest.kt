package velrato.android.common

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class VelratoAppBaseTest {

    @Test
    fun `the manifest's application starts and its preferences read back what was written`() {
        val app = RuntimeEnvironment.getApplication() as VelratoAppBase
        assertSame(app, VelratoAppBase.getInstance())

        VelratoAppBase.prefs.putString("invoices.filter", "paid")
        VelratoAppBase.getPrefs().putInt(3, "invoices.list_view_type")

        assertEquals("paid", VelratoAppBase.preferences.getString("invoices.filter"))
        assertEquals(3, VelratoAppBase.prefs().getInt("invoices.list_view_type", 0))
        assertEquals("paid", app.sharedPreferences.getString("invoices.filter", null))
    }
}
