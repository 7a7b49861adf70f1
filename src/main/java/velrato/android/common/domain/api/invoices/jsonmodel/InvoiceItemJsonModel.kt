/*
 * Holds one invoice entry parsed from JSON, with property names matching the wire keys; only
 * pay_link and paid_timestamp may be absent or null, defaulting to null.
 */
package velrato.android.common.domain.api.invoices.jsonmodel

import com.squareup.moshi.JsonClass
import velrato.android.common.data.api.jsonModel.JsonModel

@JsonClass(generateAdapter = true)
data class InvoiceItemJsonModel(
    val invoice_id: String,
    val invoice_timestamp: Long,
    val description: String,
    val price: String,
    val currency: String,
    val payment_method_formatted: String,
    val status: Int,
    val preview_link: String,
    val pay_link: String? = null,
    val paid_timestamp: Long? = null,
) : JsonModel
