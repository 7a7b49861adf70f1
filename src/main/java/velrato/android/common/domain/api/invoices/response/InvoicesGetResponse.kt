/*
 * Holds a decoded invoice list response in which the JSON "result" array becomes the required data
 * list of GetResponseWithDataList, while status is optional and defaults to null.
 */
package velrato.android.common.domain.api.invoices.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import velrato.android.common.domain.api.invoices.jsonmodel.InvoiceItemJsonModel
import velrato.android.common.domain.api.invoices.jsonmodel.Status
import velrato.android.networking.api.response.GetResponseWithDataList

@JsonClass(generateAdapter = true)
data class InvoicesGetResponse(
        val status: Status? = null,
        @Json(name = "result") override val data: List<InvoiceItemJsonModel>
) : GetResponseWithDataList<InvoiceItemJsonModel>
