/*
 * Configuration part of the QR check-in payload, carrying one Long expiration.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EchinoConfigurationJsonModel(
    val expiration: Long
)
