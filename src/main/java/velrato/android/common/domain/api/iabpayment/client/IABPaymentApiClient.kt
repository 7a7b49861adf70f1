/*
 * Declares a Retrofit endpoint that PUTs a prebuilt request body to v0/google_iab_payment and
 * returns a bodyless response.
 */
package velrato.android.common.domain.api.iabpayment.client

import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.PUT

interface IABPaymentApiClient {

    @PUT("v0/google_iab_payment")
    suspend fun putPayment(
        @Body requestBody: RequestBody
    ): Response<Void>
}
