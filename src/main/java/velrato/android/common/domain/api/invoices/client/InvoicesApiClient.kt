/*
 * Declares a Retrofit endpoint that fetches one page of a club member's invoices and returns the
 * raw Response, so callers check the status and body themselves.
 */
package velrato.android.common.domain.api.invoices.client

import velrato.android.common.domain.api.invoices.response.InvoicesGetResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface InvoicesApiClient {

    @Suppress("LongParameterList")
    @GET("v1/club/{club_id}/member/{member_id}/invoices")
    suspend fun getInvoices(
        @Path(value = "club_id", encoded = true) clubId: Long,
        @Path(value = "member_id", encoded = true) memberId: Long,
        @Query(value = "page", encoded = true) page: Int? = null,
        @Query(value = "max_results", encoded = true) maxResults: Int? = null,
        @Query(value = "paid_status", encoded = true) paidStatus: String? = null,
    ): Response<InvoicesGetResponse>
}
