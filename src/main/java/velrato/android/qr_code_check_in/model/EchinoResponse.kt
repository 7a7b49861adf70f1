/*
 * Top-level response envelope whose only required field is the data payload.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EchinoResponse(
    val data: EchinoDataJsonModel
)
