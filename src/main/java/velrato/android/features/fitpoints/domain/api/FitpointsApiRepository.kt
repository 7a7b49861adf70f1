/*
 * Fetches the fitpoints earned in one training session by passing the session id and entity id to
 * the fitpoints Retrofit client inside the inherited executeApiCall wrapper. The Retrofit Response
 * of FitpointsResponse comes back unmapped inside an ApiResult.
 */
package velrato.android.features.fitpoints.domain.api

import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.fitpoints.jsonmodel.FitpointsResponse
import javax.inject.Inject
import retrofit2.Response

class FitpointsApiRepository @Inject constructor() : V2ApiRepository<JsonModel, Any>() {

    /**
     * This field is set by injection after construction, so calling getFitpointsForSession before
     * then throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    suspend fun getFitpointsForSession(
        sessionId: String,
        entityId: Int
    ): ApiResult<Response<FitpointsResponse>> = executeApiCall {
        retrofitApiClient.fitpointsApiClient.getFitPointsForTrainingSession(
            sessionId,
            entityId
        )
    }
}
