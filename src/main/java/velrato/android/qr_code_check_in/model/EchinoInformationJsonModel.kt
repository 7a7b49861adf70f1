/*
 * Signed information part: an exp Long plus identityId and sign strings.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EchinoInformationJsonModel(
    val exp: Long,
    val identityId: String,
    val sign: String
)
