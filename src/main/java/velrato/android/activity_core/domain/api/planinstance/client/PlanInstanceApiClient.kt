/*
 * Retrofit endpoints for plan instances, plus the nested request and response bodies. putNew and
 * putExisting both send a PlanInstanceJsonRequestBody and return the instance id in
 * PlanInstancePutResponse.result. putExisting and delete address an instance through its id in the
 * path. All four calls carry club_id.
 */
package velrato.android.activity_core.domain.api.planinstance.client

import com.squareup.moshi.JsonClass
import velrato.android.activity_core.domain.api.V0ListResponse
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface PlanInstanceApiClient {

    /**
     * When lastUpdated is null, Retrofit omits last_updated from the URL.
     */
    @GET("v0/plan_instance")
    suspend fun get(
        @Query("user_id") userId: Long,
        @Query("last_updated") lastUpdated: Long?,
        @Query("club_id") clubId: Long,
    ): Response<V0ListResponse<PlanInstanceJsonModel>>

    /**
     * This takes the same body as putNew but addresses an existing instance through the path id.
     */
    @PUT("v0/plan_instance/{plan_inst_id}")
    suspend fun putExisting(
        @Body body: PlanInstanceJsonRequestBody,
        @Path("plan_inst_id") planInstanceId: Long,
        @Query("club_id") clubId: Long,
    ): Response<PlanInstancePutResponse>

    @PUT("v0/plan_instance")
    suspend fun putNew(@Body body: PlanInstanceJsonRequestBody, @Query("club_id") clubId: Long): Response<PlanInstancePutResponse>

    @DELETE("v0/plan_instance/{plan_inst_id}")
    suspend fun delete(@Path("plan_inst_id") planInstanceId: Long, @Query("club_id") clubId: Long): Response<Void>

    @JsonClass(generateAdapter = true)
    data class PlanInstanceJsonRequestBody(val user_id: Long, val plan_id: Long?, val start_date: Long, val end_date: Long)

    /**
     * Unlike V0ListResponse, result here is one non-null object. The generated adapter fails to
     * parse an answer that lacks it.
     */
    @JsonClass(generateAdapter = true)
    data class PlanInstancePutResponse(
        val statuscode: Int,
        val statusmessage: String,
        val result_count: Long,
        val timestamp: Long,
        val result: PlanInstanceRemoteResult,
    )

    /**
     * The id of the plan instance the backend stored.
     */
    @JsonClass(generateAdapter = true)
    data class PlanInstanceRemoteResult(val plan_instance_id: Long)
}
