/*
 * Holds the sixteen hex digits in uppercase.
 */
package velrato.android.common.domain.encryption

object HexUtils {
    @JvmField
    val HEX_ARRAY = "0123456789ABCDEF".toCharArray()
}
