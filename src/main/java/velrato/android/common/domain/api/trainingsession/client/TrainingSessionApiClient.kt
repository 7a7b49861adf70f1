/*
 * Both calls suspend and return the raw Response, so callers must check for success themselves.
 */
package velrato.android.common.domain.api.trainingsession.client

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import velrato.android.common.domain.api.trainingsession.requestbody.TrainingSessionPutRequestBody
import velrato.android.common.domain.api.trainingsession.response.TrainingSessionsGetResponse

/** The user's training sessions: those changed since a time (seconds), and the upload of one. */
interface TrainingSessionApiClient {

    /**
     * since goes out as the query parameter, so 120 requests v0/training_session?timestamp=120.
     */
    @GET("v0/training_session")
    suspend fun getTrainingSessions(@Query("timestamp") since: Long): Response<TrainingSessionsGetResponse>

    /**
     * The guid fills the path and is also a field of the body, so callers pass the same guid
     * twice. Any answer body is ignored.
     */
    @PUT("v0/training_session/{guid}")
    suspend fun putTrainingSession(@Path("guid") guid: String, @Body body: TrainingSessionPutRequestBody): Response<Unit>
}
