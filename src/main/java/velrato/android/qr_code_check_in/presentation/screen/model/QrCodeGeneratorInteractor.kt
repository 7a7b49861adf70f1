/*
 * Loads the data behind a member's check-in QR code from several back ends through
 * QrCodeApiClient: a raw external QR code, Echino, Resamania and Provisport. Each request first
 * gets a fresh access token and sends it as "type token" with the user id and stored member id.
 * Failures are turned into result objects carrying a localized message: suffix (101) when the
 * token call fails, (102) when fetching or parsing fails, or the server's own message from a JSON
 * error body. Provisport results are cached as Moshi JSON in shared preferences, keyed by club and
 * user, and reused before any network call. Resamania identifiers are stored per club, with
 * primary_club keys as a fallback.
 */
package velrato.android.qr_code_check_in.presentation.screen.model

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.squareup.moshi.Moshi
import velrato.android.common.VelratoAppBase
import velrato.android.common.data.Language
import velrato.android.common.data.api.UserCredentialsProvider
import velrato.android.common.data.api.auth.v3.AccessTokenV3RetrieveInteractor
import velrato.android.common.data.unit.Timestamp
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.presentation.resource.ResourceRetriever
import velrato.android.logging.Logger
import velrato.android.networking.api.response.KeyCloakTokenResponse
import velrato.android.qr_code_check_in.R
import velrato.android.qr_code_check_in.model.ProvisportResponse
import velrato.android.qr_code_check_in.model.QrCodeApiClient
import velrato.android.qr_code_check_in.model.QrCodeResponse
import javax.inject.Inject
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Response

/**
 * Dependencies come in by field injection, so the lateinit fields must be injected before any
 * method runs; reading one earlier throws UninitializedPropertyAccessException.
 */
public class QrCodeGeneratorInteractor @Inject constructor() {

    @Inject
    public lateinit var userDetails: UserDetails

    @Inject
    public lateinit var userCredentialsProvider: UserCredentialsProvider

    @Inject
    public lateinit var context: Context

    @Inject
    public lateinit var resourceRetriever: ResourceRetriever

    /**
     * Read once on first use and kept for this instance's lifetime, so a later change to the
     * stored club is not seen here. The value is 0 when nothing is stored, and it prefixes every
     * per-club key, e.g. club 42 gives "42resamania_identificator".
     */
    private val clubId by lazy {
        VelratoAppBase.prefs.sharedPreferences.getLong("primary_club.id", 0L)
    }

    /**
     * Gives the decimal text of the cached club id, "0" when no club was stored.
     */
    fun getClubId(): String = "$clubId"

    /**
     * Built on first request, so only instances that actually call the API create a Retrofit
     * service.
     */
    private val apiClient by lazy {
        RetrofitHelper.createApiService(QrCodeApiClient::class.java, QrCodeApiClient.BASE_URL)
    }

    /**
     * Always false; it is only handed to AccessTokenV3RetrieveInteractor in getAuthToken.
     */
    private val accessTokenV3Flag: Boolean by lazy { false }

    /**
     * The same Moshi instance writes and reads the cached Provisport JSON, so both directions use
     * the same ProvisportResponse mapping.
     */
    private val moshi = Moshi.Builder().build()

    /**
     * Retrieves the cached provisport QR code data.
     * Shows cached data if available, otherwise fetches fresh data from provisport API.
     */
    public suspend fun getProvisportQrData(): ProvisportQrData {
        val cachedJson = getProvisportJson()

        if (cachedJson != null) {
            val provisportResponse = fromProvisportJson(cachedJson)

            // Null here means the stored text could not be turned back into a ProvisportResponse.
            if (provisportResponse != null) {
                Logger.logMessage("Using cached Provisport QR data")
                return provisportResponse
            }

            // Clear any corrupted cache data before fetching fresh
            cacheProvisportJson(null)
            Logger.logMessage("Cleared corrupted Provisport cache")
        }

        // The fetch writes the cache only when the API answers successfully with a body.
        return fetchFreshProvisportData()
    }

    /**
     * Saves the Resamania identificator for the current club.
     */
    public fun setResamaniaIdentificator(identificator: String?) {
        // Clearing removes both the club-specific key and the primary_club fallback, so the getter
        // returns null afterwards; setting writes only the club-specific key, which the getter
        // reads first.
        if (identificator == null) {
            VelratoAppBase.prefs.remove("$clubId" + "resamania_identificator")
            VelratoAppBase.prefs.remove("primary_club.resamania_identificator")
        } else {
            VelratoAppBase.prefs.putString("$clubId" + "resamania_identificator", identificator)
        }
    }

    /**
     * Saves the Resamania badge number for the current club.
     */
    public fun setResamaniaBadgeNumber(badgeNumber: String?) {
        // Same rule as the identificator: null clears both keys, a value sets only the club key.
        if (badgeNumber == null) {
            VelratoAppBase.prefs.remove("$clubId" + "resamania_badge_number")
            VelratoAppBase.prefs.remove("primary_club.resamania_badge_number")
        } else {
            VelratoAppBase.prefs.putString("$clubId" + "resamania_badge_number", badgeNumber)
        }
    }

    /**
     * Retrieves the Resamania identificator for the current club, if any.
     */
    public fun getResamaniaIdentificator(): String? {
        // For club 42 this reads "42resamania_identificator" and falls back to
        // "primary_club.resamania_identificator" only when that is missing.
        val clubSpecificIdentificator = VelratoAppBase.prefs.getString("$clubId" + "resamania_identificator")
        return clubSpecificIdentificator
            ?: VelratoAppBase.prefs.getString("primary_club.resamania_identificator")
    }

    /**
     * Retrieves the Resamania badge number for the current club, if any.
     */
    public fun getResamaniaBadgeNumber(): String? {
        // Same lookup order as getResamaniaIdentificator, using the badge-number keys.
        val clubSpecificBadgeNumber = VelratoAppBase.prefs.getString("$clubId" + "resamania_badge_number")
        return clubSpecificBadgeNumber
            ?: VelratoAppBase.prefs.getString("primary_club.resamania_badge_number")
    }

    /**
     * Returns null only when no token could be obtained; otherwise the Retrofit response is passed
     * on unchecked, and exceptions from the call are not caught here.
     */
    public suspend fun getQrCode(): Response<QrCodeResponse>? {
        val accessToken = getAuthToken()

        if (accessToken == null) {
            return null
        }

        // Member id defaults to 0 when none is stored; the same default is used by every request
        // below.
        val memberId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0)

        return apiClient.getExternalQrCode(
            "${accessToken.token_type} ${accessToken.access_token}",
            userDetails.getUserId(),
            memberId,
        )
    }

    /**
     * A new interactor and token request are made on every call, so each public fetch costs one
     * token round trip. Null results from a non-2xx status, a thrown error or an empty success
     * body, and callers map null to the (101) message.
     */
    private suspend fun getAuthToken(): KeyCloakTokenResponse? {
        return try {
            val tokenInteractor = AccessTokenV3RetrieveInteractor(userCredentialsProvider.getCredentials(), accessTokenV3Flag)
            val httpResponse = tokenInteractor.retrieveAccessToken(resourceRetriever.getResources(), null)

            if (httpResponse.isSuccessful) {
                httpResponse.body()
            } else {
                Logger.logException(Exception("Request to retrieve access token was unsuccesful, error code: ${httpResponse.code()}"))
                null
            }
        } catch (throwable: Throwable) {
            Logger.logException(throwable)
            null
        }
    }

    /**
     * Retrieves and formats Echino member identifier data.
     * Returns formatted QR data for display in UI.
     *
     * @return EchinoQrData containing formatted member information or an error message on failure
     */
    public suspend fun getEchinoQrData(): EchinoQrData {
        val accessToken = getAuthToken()
        if (accessToken == null) {
            return EchinoQrData(
                errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_authentication_failed)} (101)",
            )
        }

        // Any exception thrown by the request is logged and reported as the (102) message rather
        // than rethrown.
        return try {
            val apiResponse = apiClient.getEchinoQrCodeInformation(
                "${accessToken.token_type} ${accessToken.access_token}",
                userDetails.getUserId(),
                VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0),
            )

            if (apiResponse.isSuccessful) {
                val echinoResponse = apiResponse.body()

                // A 2xx status with no body still counts as a failure and gets the (102) message.
                if (echinoResponse != null) {
                    EchinoQrData(
                        validUntil = echinoResponse.data.configuration.expiration,
                        information = echinoResponse.data.information,
                    )
                } else {
                    EchinoQrData(
                        errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_unable_to_fetch_data)} (102)",
                    )
                }
            } else {
                // Non-2xx answers show the server's message when the error body matches the
                // expected JSON shape.
                EchinoQrData(
                    errorMessage = parseErrorMessage(apiResponse.errorBody()),
                )
            }
        } catch (e: Exception) {
            val exception = Exception("Failed to fetch Echino QR data: ${e.message}")
            Logger.logException(exception)
            EchinoQrData(
                errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_unable_to_fetch_data)} (102)",
            )
        }
    }

    /**
     * Retrieves the Resamania identificator, badge number and QR size for the current member.
     * Updates the sync timestamp on success.
     */
    public suspend fun getResamaniaQrData(): ResamaniaQrData {
        val accessToken = getAuthToken()
        if (accessToken == null) {
            return ResamaniaQrData(
                errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_authentication_failed)} (101)",
            )
        }

        val memberId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0)

        return try {
            val apiResponse = apiClient.getResamaniaQrCodeInformation(
                "${accessToken.token_type} ${accessToken.access_token}",
                userDetails.getUserId(),
                memberId,
                Language.getLocale().language,
            )

            // The sync timestamp is recorded before the body is read, so it changes on every 2xx
            // status.
            if (apiResponse.isSuccessful) {
                CommonSyncTimestampTracker.setTimestamp(
                    CommonSyncTimestampTracker.Options.RESAMANIA_INFORMATION,
                    Timestamp.Factory.now(),
                )

                // A missing body makes this throw; the catch below turns that into the (102)
                // message.
                val resamaniaResponse = apiResponse.body()!!
                // Positional arguments: identificator, badge number, then the QR width percentage.
                ResamaniaQrData(
                    resamaniaResponse.identificator_id,
                    resamaniaResponse.badge_number,
                    resamaniaResponse.size_requirements.width_percentage,
                )
            } else {
                ResamaniaQrData(
                    errorMessage = parseErrorMessage(apiResponse.errorBody()),
                )
            }
        } catch (e: Exception) {
            val exception = Exception("Failed to fetch Resamania QR data: ${e.message}")
            Logger.logException(exception)
            ResamaniaQrData(
                errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_unable_to_fetch_data)} (102)",
            )
        }
    }

    /**
     * Fetches provisport data fresh from API and caches it if successful.
     */
    private suspend fun fetchFreshProvisportData(): ProvisportQrData {
        // Unlike the other fetches, this one also sends the device's ANDROID_ID, the platform name
        // "Android" and the device model.
        val accessToken = getAuthToken()
        if (accessToken == null) {
            return ProvisportQrData(
                errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_authentication_failed)} (101)",
            )
        }

        val memberId = VelratoAppBase.prefs.sharedPreferences.getLong("member.member_id", 0)

        return try {
            val apiResponse = apiClient.getProvisportQrCodeInformation(
                "${accessToken.token_type} ${accessToken.access_token}",
                userDetails.getUserId(),
                memberId,
                Language.getLocale().language,
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
                "Android",
                Build.MODEL,
            )

            if (apiResponse.isSuccessful) {
                // Success is mapped, and cached, by toProvisportQrData; nothing is written to the
                // cache on any other path.
                toProvisportQrData(apiResponse)
            } else {
                ProvisportQrData(
                    errorMessage = parseErrorMessage(apiResponse.errorBody()),
                )
            }
        } catch (e: Exception) {
            val exception = ProvisportException("Failed to fetch Provisport QR data: ${e.message}")
            Logger.logException(exception)
            ProvisportQrData(
                errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_unable_to_fetch_data)} (102)",
            )
        }
    }

    /**
     * Expects a JSON error body with "error_code" and "message" and returns only the message. A
     * null body, non-JSON text or a missing key throws inside the try, and the caller then gets
     * the (102) message.
     */
    private fun parseErrorMessage(errorBody: ResponseBody?): String {
        try {
            // string() consumes the body, so it can be read only once.
            val errorBodyString = errorBody!!.string()
            val jsonObject = JSONObject(errorBodyString)
            val errorCode = jsonObject.getString("error_code")
            val parsedErrorMessage = jsonObject.getString("message")

            val exception = Exception("API error: errorCode: $errorCode, errorMessage: $parsedErrorMessage")
            Logger.logException(exception)

            return parsedErrorMessage
        } catch (e: Exception) {
            val exception = Exception("Exception in parsing error result: ${e.message}")
            Logger.logException(exception)
            return "${resourceRetriever.getString(R.string.qr_code_check_in_unable_to_fetch_data)} (102)"
        }
    }

    /**
     * Transforms the API Response into a ProvisportQrData.
     * Updates the sync timestamp and caches the response.
     */
    private fun toProvisportQrData(provisportResponse: Response<ProvisportResponse>): ProvisportQrData {
        // The timestamp is set before the body check, so it also changes when a 2xx answer has an
        // empty body.
        CommonSyncTimestampTracker.setTimestamp(
            CommonSyncTimestampTracker.Options.PROVISPORT_INFORMATION,
            Timestamp.Factory.now(),
        )

        val response = provisportResponse.body()

        if (response == null) {
            val exception = ProvisportException("Response body is null despite successful response")
            Logger.logException(exception)
            return ProvisportQrData(errorMessage = "${resourceRetriever.getString(R.string.qr_code_check_in_unable_to_fetch_data)} (102)")
        }

        // The whole response is serialized rather than the mapped result, so the cache can be read
        // back through fromProvisportJson.
        val rawResponseJson = toProvisportJson(response)

        if (rawResponseJson != null) {
            cacheProvisportJson(rawResponseJson)
            Logger.logMessage("Cached new Provisport QR data")
        } else {
            val exception = ProvisportException("Failed to cache Provisport response - serialization failed")
            Logger.logException(exception)
        }

        // This mapping must match the one in fromProvisportJson, or cached and fresh results would
        // differ.
        return ProvisportQrData(
            useGeolocation = response.data.use_geolocation,
            tagX = response.data.tagx,
            externalMemberId = response.data.external_member_id,
            externalClubId = response.data.external_club_id,
            externalSuperclubId = response.data.external_superclub_id,
        )
    }

    /**
     * Serializes the ProvisportResponse to a JSON string.
     */
    private fun toProvisportJson(provisportResponse: ProvisportResponse): String? {
        return try {
            val adapter = moshi.adapter(ProvisportResponse::class.java)
            adapter.toJson(provisportResponse)
        } catch (e: Exception) {
            val exception = ProvisportException("Failed to serialize Provisport response:${e.message}")
            Logger.logException(exception)
            null
        }
    }

    /**
     * Deserializes a JSON string to ProvisportResponse and maps it to ProvisportQrData.
     */
    private fun fromProvisportJson(json: String): ProvisportQrData? {
        val response = try {
            val adapter = moshi.adapter(ProvisportResponse::class.java)
            // Malformed or mismatched JSON throws here and becomes null; a JSON literal null also
            // yields null without throwing.
            adapter.fromJson(json)
        } catch (e: Exception) {
            val exception = ProvisportException("Failed to deserialize Provisport response: ${e.message}")
            Logger.logException(exception)
            null
        }

        return if (response != null) {
            ProvisportQrData(
                useGeolocation = response.data.use_geolocation,
                tagX = response.data.tagx,
                externalMemberId = response.data.external_member_id,
                externalClubId = response.data.external_club_id,
                externalSuperclubId = response.data.external_superclub_id,
            )
        } else {
            null
        }
    }

    /**
     * Caches the provisport JSON response for the current user and club.
     * Pass null to clear the cache for this club.
     */
    public fun cacheProvisportJson(json: String?) {
        // Null clears the entry for the current club and user; any other value replaces it.
        val key = "${getProvisportCacheKey()}"
        if (json == null) {
            VelratoAppBase.prefs.remove(key)
        } else {
            VelratoAppBase.prefs.putString(key, json)
        }
    }

    /**
     * Retrieves the cached provisport JSON response for the current user and club.
     */
    private fun getProvisportJson(): String? {
        // Returns null when nothing has been cached under the current club and user key.
        return VelratoAppBase.prefs.getString("${getProvisportCacheKey()}")
    }

    private fun getProvisportCacheKey(): String {
        // Parts are joined with no separator, e.g. club 7 and user identifier "abc" give
        // "7abcprovisport_json_cache".
        return buildString {
            append(clubId)
            append(userDetails.getUserIdentifier())
            append("provisport_json_cache")
        }
    }
}
