package velrato.android.common.data.api.auth.v3

import android.content.Context
import velrato.android.common.data.api.auth.v3.service.AccessTokenV3RefreshInteractor
import velrato.android.logging.Logger
import velrato.android.networking.api.response.KeyCloakTokenResponse
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * Sends the V3 access token with each call and, when the backend answers 401, gets a new one and sends the
 * call once more. With forceAuthorizedRequest a token is fetched before a call when none is held; without
 * it calls go out unauthorized until a token is held.
 */
class AccessTokenV3Interceptor(
    private val refreshInteractor: AccessTokenV3RefreshInteractor,
    private val context: Context,
    private val devBackend: Boolean,
    private val forceAuthorizedRequest: Boolean
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val accessToken = refreshInteractor.accessToken
            ?: (if (forceAuthorizedRequest) refreshToken() else null)
            ?: return chain.proceed(request)

        val response = chain.proceed(request.authorizedWith(accessToken))
        if (response.code != 401) {
            return response
        }
        val newAccessToken = try {
            refreshToken()
        } catch (e: Throwable) {
            response.close()
            throw e
        } ?: return response
        response.close()
        return chain.proceed(request.authorizedWith(newAccessToken))
    }

    private fun refreshToken(): KeyCloakTokenResponse? {
        val token = refreshInteractor.refreshAccessToken(context.resources)
        if (token == null) {
            Logger.log("V3 access token refused by the ${if (devBackend) "dev" else "production"} token service")
        }
        return token
    }

    private fun Request.authorizedWith(token: KeyCloakTokenResponse): Request =
        newBuilder().header("Authorization", "${token.token_type} ${token.access_token}").build()
}
