package velrato.android.networking.factory.interceptor

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import velrato.android.networking.factory.AuthTokenV2Interactor

/**
 * Sends the V2 access token with each call (getting one first when none is held) and, when the backend
 * answers 401, gets a new one and sends the call once more. Calls to the token service go out as they are.
 */
internal class AccessTokenV2Interceptor(private val authTokenV2Interactor: AuthTokenV2Interactor) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()

        if (originalRequest.url.toString().contains("auth/refresh")) {
            return chain.proceed(originalRequest)
        }

        val accessToken = authTokenV2Interactor.getAccessToken() ?: authTokenV2Interactor.refreshAccessToken()
            ?: return chain.proceed(originalRequest)
        val response = chain.proceed(originalRequest.authorizedWith(accessToken))
        if (response.code != 401) {
            return response
        }
        val newAccessToken = authTokenV2Interactor.refreshAccessToken() ?: return response
        response.close()
        return chain.proceed(originalRequest.authorizedWith(newAccessToken))
    }

    private fun Request.authorizedWith(accessToken: String): Request =
        newBuilder().header("Authorization", "Bearer $accessToken").build()
}
