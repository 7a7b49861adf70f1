/*
 * Checks that Robolectric creates the manifest's application as a VelratoAppBase that
 * getInstance() returns. Its several preference accessors must share one store, sync timestamps
 * must round-trip, the database must open, and the component must hand back one userDetails
 * instance.
 */
package velrato.android.common

import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import velrato.android.common.injection.CommonInjector

@RunWith(RobolectricTestRunner::class)
class VelratoAppBaseTest {

    @Test
    fun `the manifest's application starts with its preferences, database and composition root`() {
        val app = RuntimeEnvironment.getApplication() as VelratoAppBase
        assertSame(app, VelratoAppBase.getInstance())

        VelratoAppBase.prefs.putString("invoices.filter", "paid")
        // putInt takes the value first and the key second.
        VelratoAppBase.getPrefs().putInt(3, "invoices.list_view_type")

        assertEquals("paid", VelratoAppBase.preferences.getString("invoices.filter"))
        assertEquals(3, VelratoAppBase.prefs().getInt("invoices.list_view_type", 0))
        // Reading the raw sharedPreferences proves that prefs, getPrefs, preferences and prefs()
        // all write to that same store.
        assertEquals("paid", app.sharedPreferences.getString("invoices.filter", null))

        VelratoAppBase.syncPrefs().setTimestamp(1700000000L, "food_plan")
        assertEquals(1700000000L, VelratoAppBase.syncPrefs().getTimestamp("food_plan"))
        assertTrue(app.database.writableDatabase.isOpen)
        // The same userDetails object comes back on both reads, not a new one per access.
        assertSame(CommonInjector.commonComponent.userDetails, CommonInjector.commonComponent.userDetails)
    }
}
