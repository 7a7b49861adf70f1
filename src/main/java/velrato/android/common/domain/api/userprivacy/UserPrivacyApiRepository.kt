/*
 * Reads and sends the privacy settings through the Retrofit client, inside executeApiCall.
 * successfulBody turns every non-success answer into the API exception of V0ApiRepository.
 */
package velrato.android.common.domain.api.userprivacy

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.model.userprivacy.UserPrivacy
import javax.inject.Inject
import retrofit2.Response

/** Reads and changes the user's privacy settings. */
class UserPrivacyApiRepository @Inject constructor() : V2ApiRepository<JsonModel, Any>() {

    /**
     * Injected after construction, so calling either method before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    suspend fun getPrivacySettings(): ApiResult<UserPrivacy> = executeApiCall {
        // Throws a NullPointerException when a successful answer has null data.
        successfulBody(retrofitApiClient.userPrivacyApiClient.value.getPrivacySettings()).data!!
    }

    suspend fun sendPrivacySettings(userPrivacy: UserPrivacy): ApiResult<Unit> = executeApiCall {
        // The answer's body is read only for the success check and then dropped.
        successfulBody(retrofitApiClient.userPrivacyApiClient.value.putPrivacySettings(userPrivacy))
        Unit
    }

    /**
     * A failure such as 403 throws with the HTTP message and that code. A successful answer
     * without a body throws a NullPointerException.
     */
    private fun <T> successfulBody(response: Response<T>): T {
        if (!response.isSuccessful) {
            throw V0ApiRepository.VirtuagymApiException(response.message(), response.code())
        }
        return response.body()!!
    }
}
