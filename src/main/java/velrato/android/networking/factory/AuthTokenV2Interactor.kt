package velrato.android.networking.factory

/**
 * Handler to get new V2 access tokens.
 */
interface AuthTokenV2Interactor {

    /** The access token held now; null when none was handed out yet. */
    fun getAccessToken(): String?

    /** Asks the token service for a new access token and holds it; null when the service refuses. */
    fun refreshAccessToken(): String?
}
