package velrato.android.networking.api.response

/** The token service's answer: the access token, its type (for the Authorization header) and the refresh token. */
data class KeyCloakTokenResponse(
    val token_type: String,
    val access_token: String,
    val refresh_token: String? = null
)
