/*
 * Data payload pairing the configuration object with the information object, both required by its
 * adapter.
 */
package velrato.android.qr_code_check_in.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EchinoDataJsonModel(
    val configuration: EchinoConfigurationJsonModel,
    val information: EchinoInformationJsonModel
)
