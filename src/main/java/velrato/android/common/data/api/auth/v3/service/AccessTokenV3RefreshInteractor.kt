package velrato.android.common.data.api.auth.v3.service

import android.content.res.Resources
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.networking.api.response.KeyCloakTokenResponse

/** Holds the V3 access token and gets a new one from the token service when asked. */
class AccessTokenV3RefreshInteractor(private val retrieveInteractor: AccessTokenV3RetrieveInteractor) {

    @Volatile
    var accessToken: KeyCloakTokenResponse? = null
        private set

    /** A new token (null when the service refuses), with the refresh token of the one held when there is one. */
    @Synchronized
    fun refreshAccessToken(resources: Resources): KeyCloakTokenResponse? {
        val response = retrieveInteractor.retrieveAccessToken(resources, accessToken?.refresh_token)
        accessToken = if (response.isSuccessful) response.body() else null
        return accessToken
    }
}
