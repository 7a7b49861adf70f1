package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Response

// TODO Implement access token interceptor / authenticator
internal class AccessTokenV2Interceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        if (originalRequest.url.toString().contains("auth/refresh")) {
            TODO()
        }

        TODO()
    }
}
