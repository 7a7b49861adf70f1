/*
 * Drives requester and repository calls through RetrofitApiClient against a local stub backend
 * that is started before each test and stopped after it. setUp builds the client from its four
 * providers and an InvoicesApiRequester over that client. Each test then reads backend.requests,
 * the log of calls the stub received, to see what went over the wire. The tests cover the mapping
 * of a list response, the act-as-another-account rules for reads and writes, error mapping and
 * logging, token refresh with one retry, and paging.
 */
package velrato.android.networking

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import stubs.backend.StubBackend
import velrato.android.common.R
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.ActAsOtherAccountProvider
import velrato.android.common.data.api.AppInformationProvider
import velrato.android.common.data.api.CertificateTransparencyProvider
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.iabpayment.repository.IabApiRepository_Factory
import velrato.android.common.domain.api.invoices.model.InvoiceStatus
import velrato.android.common.domain.api.invoices.model.InvoicesMapper
import velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester
import velrato.android.common.domain.api.invoices.requester.InvoicesApiRequester_Factory
import velrato.android.common.domain.api.media.requestbody.PollPutRequestBody
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABPaymentMapper
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.common.presentation.screen.devsettings.model.DevSettingsModel
import velrato.android.networking.api.response.BaseApiGetResponseV0

@RunWith(RobolectricTestRunner::class)
class BackendCallsTest {

    /**
     * This is a getter, so each use fetches the current app instance rather than one captured when
     * the test object was built.
     */
    private val app get() = VelratoAppBase.getInstance()
    private lateinit var backend: StubBackend
    private lateinit var apiClient: RetrofitApiClient
    private lateinit var invoicesRequester: InvoicesApiRequester

    @Before
    fun setUp() {
        // Runs first so the backend URL property and the signed-in account preferences are in
        // place before the client below is built.
        backend = startStubBackend()
        val actAsOtherAccountProvider = ActAsOtherAccountProvider().apply {
            resourceRetriever = ResourceRetriever(app)
            devSettingsModel = DevSettingsModel()
        }
        apiClient = RetrofitApiClient(actAsOtherAccountProvider, UserCredentialsProvider(), CertificateTransparencyProvider(), AppInformationProvider())
        // The generated factory takes providers, given here as lambdas; get() builds one requester
        // whose client is the apiClient above.
        invoicesRequester = InvoicesApiRequester_Factory.create({ apiClient }, { InvoicesMapper() }).get()
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Blocks on the suspending requester call so that tests can assert on its ApiResult directly.
     */
    private fun unpaidInvoices() = runBlocking { invoicesRequester.getInvoices(StubBackend.CLUB_ID, StubBackend.MEMBER_ID, paidStatus = "unpaid") }

    @Test
    fun `a repository call goes through the client and the stub backend and comes back mapped`() {
        // The cast makes the test fail with a ClassCastException if the call came back as an
        // error.
        val invoices = (unpaidInvoices() as ApiResult.Success).data

        assertEquals(listOf("INV-0045", "INV-0044", "INV-0043"), invoices.map { it.invoiceId })
        assertEquals(listOf(InvoiceStatus.OUTSTANDING, InvoiceStatus.OUTSTANDING, InvoiceStatus.PENDING), invoices.map { it.status })
        assertEquals(Timestamp.fromSeconds(1735689600), invoices.first().invoiceTimestamp)
    }

    @Test
    fun `a write while acting as another account is refused with 499 and reaches no server`() {
        app.sharedPreferences.edit().putBoolean("dev.act_as_user", true).apply()

        val response = runBlocking {
            apiClient.pollApiClient.value.putVotes(PollPutRequestBody(listOf("option-1")), StubBackend.POLL_GUID, StubBackend.CLUB_ID)
        }

        // The client answers a write itself while acting as another account, with code 499 and the
        // localized refusal text as the HTTP message.
        assertEquals(499, response.code())
        assertEquals(app.getString(R.string.error_act_as_not_allowed_here), response.message())
        // No PUT in the stub's request log shows that the call stopped in the client.
        assertTrue(backend.requests.none { it.startsWith("PUT") })
    }

    @Test
    fun `a read while acting as another account names the user acted as`() {
        app.sharedPreferences.edit().putBoolean("dev.act_as_user", true).putInt(DevSettingsModel.KEY_ACT_AS_USER_ID, 7).apply()

        unpaidInvoices()

        // The request line is the assertion message, so a failure shows what was actually sent;
        // the act-as id must be the last query parameter.
        assertTrue(backend.requests.last(), backend.requests.last().endsWith("&act_as_user=7"))
    }

    @Test
    fun `a failed call comes back as the repository's error with the server's message`() {
        val repository = IabApiRepository_Factory.newInstance(apiClient, IABPaymentMapper())

        val result = runBlocking { repository.putPayment(IABPayment("""{"orderId":"GPA.1"}""")) }

        // The exception message carries the server's error text, and exactly one ApiErrorLogging
        // entry records status 402 and the PUT method.
        assertEquals("The purchase could not be verified", (result as ApiResult.Error).exception.message)
        val logged = ShadowLog.getLogsForTag("ApiErrorLogging").single().msg
        assertTrue(logged, logged.contains("402: ") && logged.contains("httpMethod=PUT"))
    }

    @Test
    fun `a call with a token the backend no longer knows gets a new token and goes once more`() {
        // Stores an access token the stub rejects, so the first call needs a refresh.
        VelratoAppBase.prefs.putString("auth.v2.access_token", "expired")

        assertTrue(unpaidInvoices() is ApiResult.Success)
        // GET lines are reduced to the method so their query strings do not matter: the rejected
        // GET, then the refresh POST, then the GET repeated once.
        assertEquals(listOf("GET", "POST /auth/refresh", "GET"), backend.requests.map { if (it.startsWith("GET")) "GET" else it })
    }

    @Test
    fun `paging collects the items of every page`() {
        backend.serveList("v0/stub/items", (1..45).map { mapOf("id" to it) })
        val client = apiClient.retrofit.create(ItemsClient::class.java)

        val items = runBlocking {
            // An empty anonymous subclass gives access to getAllByPaginationV0; with 45 items at
            // 20 per page the pages hold 20, 20 and 5, so three requests are made.
            object : V0ApiRepository<Item, Item>() {}.getAllByPaginationV0(20) { page, maxResults -> client.getItems(page, maxResults) }
        }

        assertEquals((1..45).toList(), items.map { it.id })
        assertEquals(3, backend.requests.count { it.startsWith("GET /v0/stub/items") })
    }

    /**
     * Retrofit interface for the stub list served above, with page and max_results as query
     * parameters.
     */
    interface ItemsClient {
        @GET("v0/stub/items")
        suspend fun getItems(@Query("page") page: Int, @Query("max_results") maxResults: Int): Response<ItemsPage>
    }

    class Item(val id: Int) : JsonModel

    /**
     * Page envelope in the shape that BaseApiGetResponseV0 declares; result holds the items of one
     * page.
     */
    class ItemsPage(
        override val statuscode: Int,
        override val statusmessage: String,
        override val result_count: Long,
        override val timestamp: Long,
        override val result: List<Item>?
    ) : BaseApiGetResponseV0<Item>
}
