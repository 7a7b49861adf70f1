/*
 * Carries one required Long, access_until, for Moshi to read and write as JSON.
 */
package velrato.android.common.domain.api.supportaccess.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class SupportAccessJsonModel(
    var access_until: Long
) : JsonModel
