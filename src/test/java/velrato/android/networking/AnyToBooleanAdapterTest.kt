/*
 * Checks that Moshi, given AnyToBooleanAdapter, reads the JSON numbers 0 and 1 as the Booleans
 * false and true, and reads the literals true and false unchanged.
 */
package velrato.android.networking

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test
import velrato.android.networking.factory.AnyToBooleanAdapter

class AnyToBooleanAdapterTest {

    @Test
    fun `0 and 1 read as false and true, like the booleans themselves`() {
        val adapter = Moshi.Builder().add(AnyToBooleanAdapter()).build().adapter(Boolean::class.java)

        assertEquals(listOf(false, true, true, false), listOf("0", "1", "true", "false").map { adapter.fromJson(it) })
    }
}
