/*
 * Sends an in-app billing purchase to the server. putPayment wraps the payment's purchase in an
 * IABPaymentJsonRequestBody and serialises it as a request body with a JSON media type. It then
 * hands the PUT on the injected client's iabPaymentApiClient to the inherited executeApiCallVoid,
 * which yields an ApiResult<Unit>.
 */
package velrato.android.common.domain.api.iabpayment.repository

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.iabpayment.requestbody.IABPaymentJsonRequestBody
import velrato.android.common.domain.model.payment.IABPayment
import velrato.android.common.domain.model.payment.IABPaymentMapper
import javax.inject.Inject
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

class IabApiRepository @Inject constructor(
    private val retrofitApiClient: RetrofitApiClient,
    private val iabPaymentMapper: IABPaymentMapper
) : V0ApiRepository<JsonModel, Unit>() {

    companion object {
        /**
         * The literal parses, so this is non-null and the body is sent with a JSON content type.
         */
        private val MEDIA_TYPE_JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
    }

    private fun createJsonRequestBody(jsonRequestBody: JSONObject): RequestBody {
        return RequestBody.create(MEDIA_TYPE_JSON, jsonRequestBody.toString())
    }

    suspend fun putPayment(payment: IABPayment): ApiResult<Unit> {
        // The body is built outside the lambda, so any failure while serialising is thrown from
        // putPayment itself rather than reaching executeApiCallVoid.
        val jsonRequest = createJsonRequestBody(IABPaymentJsonRequestBody(payment.purchase))
        return executeApiCallVoid {
            retrofitApiClient.iabPaymentApiClient.value.putPayment(jsonRequest)
        }
    }
}
