/*
 * Holds a response status block parsed from JSON: code, message, result count and timestamp.
 */
package velrato.android.common.domain.api.invoices.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class Status(
    val statuscode: Int,
    val statusmessage: String,
    val result_count: Int,
    val timestamp: Long,
) : JsonModel
