/*
 * Fetches one page of a member's invoices for a club on the IO dispatcher and passes the client
 * call to the inherited executeAndMapList, with the injected InvoicesMapper supplied to the base
 * class through getMapper. Both fields are injected after construction, so neither method may run
 * before injection has happened.
 */
package velrato.android.common.domain.api.invoices.requester

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.invoices.jsonmodel.InvoiceItemJsonModel
import velrato.android.common.domain.api.invoices.model.Invoice
import velrato.android.common.domain.api.invoices.model.InvoicesMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class InvoicesApiRequester @Inject constructor() : V2ApiRepository<InvoiceItemJsonModel, Invoice>() {
    @Inject
    lateinit var apiClient: RetrofitApiClient

    @Inject
    lateinit var invoicesMapper: InvoicesMapper

    /**
     * By default this requests page 1 with 40 items, and a null paidStatus is passed through to
     * the client call unchanged.
     */
    suspend fun getInvoices(clubId: Long, memberId: Long, page: Int = 1, pageSize: Int = 40, paidStatus: String? = null): ApiResult<List<Invoice>> {
        return withContext(Dispatchers.IO) {
            executeAndMapList {
                apiClient.invoicesApiClient.value.getInvoices(clubId, memberId, page, pageSize, paidStatus)
            }
        }
    }

    override fun getMapper(): Mapper.JsonModelMapper<InvoiceItemJsonModel, Invoice> {
        return invoicesMapper
    }
}
