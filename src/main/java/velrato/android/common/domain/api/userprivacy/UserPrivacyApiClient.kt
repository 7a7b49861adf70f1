/*
 * Retrofit GET and PUT of the privacy settings at user/privacy, without the v0 prefix; both answer
 * with the settings under data.
 */
package velrato.android.common.domain.api.userprivacy

import velrato.android.common.domain.model.userprivacy.UserPrivacy
import velrato.android.networking.api.response.GetResponseWithData
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT

interface UserPrivacyApiClient {

    @GET("user/privacy")
    suspend fun getPrivacySettings(): Response<UserPrivacyResponse>

    @PUT("user/privacy")
    suspend fun putPrivacySettings(@Body userPrivacy: UserPrivacy): Response<UserPrivacyResponse>

    /**
     * data may be null; UserPrivacyApiRepository's !! then throws.
     */
    data class UserPrivacyResponse(override val data: UserPrivacy?) : GetResponseWithData<UserPrivacy>
}
