/*
 * Builds form-encoded token requests for the auth service, dev or production as devBackend
 * selects, and runs them synchronously.
 */
package velrato.android.common.data.api.auth.v3

import android.content.res.Resources
import velrato.android.common.R
import velrato.android.common.data.api.UserCredentials
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.api.response.KeyCloakTokenResponse
import velrato.android.networking.factory.OkHttpClientFactory
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * Gets a V3 access token from the token service: with the refresh token when one is given, else with the
 * user's credentials. The call blocks; it serves interceptors as well as coroutines.
 */
class AccessTokenV3RetrieveInteractor(
    private val userCredentials: UserCredentials,
    private val devBackend: Boolean
) {

    /**
     * Created on the first call, so constructing the interactor does no network setup.
     */
    private val tokenService by lazy {
        OkHttpClientFactory.createRetrofit(ApiResourcesMicroservices.getBaseUrl(devBackend, ApiResourcesMicroservices.ServiceType.AUTH))
            .create(TokenService::class.java)
    }

    fun retrieveAccessToken(resources: Resources, refreshToken: String?): Response<KeyCloakTokenResponse> {
        // The client id comes from string resources, which is why callers pass Resources.
        val clientId = resources.getString(R.string.keycloak_client_id)
        // The refresh grant is used whenever a refresh token is passed. The password grant is used
        // when none is passed, as when AccessTokenV3RefreshInteractor holds no token yet or its
        // last refresh failed.
        val fields = if (refreshToken != null) {
            mapOf("grant_type" to "refresh_token", "client_id" to clientId, "refresh_token" to refreshToken)
        } else {
            mapOf("grant_type" to "password", "client_id" to clientId, "username" to userCredentials.username, "password" to userCredentials.password)
        }
        // execute blocks the calling thread, so this must not run on the main thread. Refusals
        // return as an unsuccessful Response; network failures throw IOException.
        return tokenService.getToken(fields).execute()
    }

    internal interface TokenService {
        @FormUrlEncoded
        @POST("realms/velrato/protocol/openid-connect/token")
        fun getToken(@FieldMap fields: Map<String, String>): Call<KeyCloakTokenResponse>
    }
}
