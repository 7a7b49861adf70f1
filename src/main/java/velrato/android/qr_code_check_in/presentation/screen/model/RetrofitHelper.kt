package velrato.android.qr_code_check_in.presentation.screen.model

import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.OkHttpClientFactory

/** Builds an API client for a service outside the main API; its calls carry their own Authorization header. */
object RetrofitHelper {

    fun <T> createApiService(service: Class<T>, baseUrl: String): T =
        OkHttpClientFactory.createRetrofit(ApiResourcesMicroservices.onConfiguredBackend(baseUrl)).create(service)
}
