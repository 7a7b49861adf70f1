package velrato.android.features.progress.data

import retrofit2.http.GET
import retrofit2.http.Query

/** The body metrics the app knows, and the values a user logged. */
interface BodyMetricApiClient {

    @GET("v1/body-metrics/definitions")
    suspend fun getDefinitions(): List<BodyMetricDefinitionJsonModel>

    /** [since] in seconds. */
    @GET("v1/body-metrics")
    suspend fun getBodyMetrics(@Query("user_id") userId: Int, @Query("since") since: Long): List<BodyMetricJsonModel>
}

data class BodyMetricDefinitionJsonModel(val type: String, val name: String, val unit: String, val is_enabled: Boolean, val max_value: Float)

/** [timestamp] in seconds. */
data class BodyMetricJsonModel(val type: String, val value: Float, val timestamp: Long)
