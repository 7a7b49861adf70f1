/*
 * Obtains a V2 access token by posting the held username and password as JSON to the token service
 * and caching the result in the app preferences. getAccessToken only reads that cache and never
 * calls the network, so it returns whatever the most recent refreshAccessToken wrote.
 */
package velrato.android.networking.factory.model

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.networking.api.ApiResourcesMicroservices
import velrato.android.networking.factory.AuthTokenV2Interactor
import velrato.android.networking.factory.OkHttpClientFactory

/**
 * Gets V2 access tokens from the token service (auth/refresh) with the credentials the app holds, and keeps
 * the last one in the preferences.
 */
class AccessTokenV2RefreshInteractor(private val userCredentialsProvider: UserCredentialsProvider) : AuthTokenV2Interactor {

    /**
     * Built on first use, so creating the interactor does not create an HTTP client.
     */
    private val client by lazy { OkHttpClientFactory.newClientBuilder().build() }

    override fun getAccessToken(): String? = VelratoAppBase.prefs.getString(KEY_ACCESS_TOKEN)

    override fun refreshAccessToken(): String? {
        val credentials = userCredentialsProvider.getCredentials()
        val body = JSONObject().put("username", credentials.username).put("password", credentials.password)
            .toString().toRequestBody("application/json; charset=utf-8".toMediaType())
        val request = Request.Builder().url(ApiResourcesMicroservices.getApiBaseUrl() + "auth/refresh").post(body).build()
        // execute blocks the calling thread. An IOException propagates before the preferences are
        // touched, while a non-success status gives null instead of a token.
        val accessToken = client.newCall(request).execute().use { response ->
            if (response.isSuccessful) JSONObject(response.body!!.string()).getString("access_token") else null
        }
        VelratoAppBase.prefs.putString(KEY_ACCESS_TOKEN, accessToken)
        return accessToken
    }

    private companion object {
        const val KEY_ACCESS_TOKEN = "auth.v2.access_token"
    }
}
