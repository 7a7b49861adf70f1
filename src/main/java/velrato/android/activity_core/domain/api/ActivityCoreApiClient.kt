/*
 * Declares the Retrofit interfaces for activity definitions and plan definitions, the
 * V0ListResponse envelope they return, and ActivityCoreApiClient, which passes out the client
 * instances held by RetrofitApiClient. Every endpoint is a suspend function that returns a
 * Retrofit Response, so a non-2xx answer arrives as an unsuccessful Response instead of an
 * exception. The caller checks isSuccessful and body() itself.
 */
package velrato.android.activity_core.domain.api

import velrato.android.activity_core.domain.api.activitydefinition.response.ActivityDefinitionApiResponse
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel
import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionPutRequestBody
import velrato.android.activity_core.domain.api.plandefinition.response.PlanDefinitionPutResponse
import velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.networking.api.response.BaseApiGetResponseV0
import velrato.android.networking.api.response.GetResponseWithListResult
import javax.inject.Inject
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/** The clients of the activity, plan and plan-instance endpoints, from the app's Retrofit. */
class ActivityCoreApiClient @Inject constructor(private val retrofitApiClient: RetrofitApiClient) {

    /**
     * This hands out the Lazy without reading it. The two functions below read value on every
     * call, which forces the plan and plan-instance clients to be created at that point.
     */
    val activityDefinitionApiClient: Lazy<ActivityDefinitionApiClient>
        get() = retrofitApiClient.activityDefinitionApiClient

    fun getPlanDefinitionApiClient(): PlanDefinitionApiClient = retrofitApiClient.planDefinitionApiClient.value

    fun planInstanceApiClient(): PlanInstanceApiClient = retrofitApiClient.planInstanceApiClient.value
}

/**
 * Activity definitions from three listings (club, mine and platform). Each answer is an
 * ActivityDefinitionApiResponse that carries the backend's timestamp.
 */
interface ActivityDefinitionApiClient {

    /**
     * Unlike the other two listings, this one is keyed by last_updated and member_id instead of
     * club_id.
     */
    @GET("v0/activity/definition/club")
    suspend fun getClub(@Query("last_updated") lastUpdated: Long, @Query("member_id") memberId: Long): Response<ActivityDefinitionApiResponse>

    @GET("v0/activity/definition/mine")
    suspend fun getMine(@Query("club_id") clubId: Long): Response<ActivityDefinitionApiResponse>

    @GET("v0/activity/definition/platform")
    suspend fun getPlatform(@Query("club_id") clubId: Long): Response<ActivityDefinitionApiResponse>
}

/**
 * Plan definitions: paged listings, one plan's details, delete, and create or replace.
 */
interface PlanDefinitionApiClient {

    /**
     * The flags here are Int, not Boolean, so Retrofit writes them as numbers in the query string.
     * max_results and page select one page of the listing.
     */
    @GET("v0/plan/mine")
    suspend fun getMine(
        @Query("club_id") clubId: Long,
        @Query("max_results") maxResults: Int,
        @Query("page") page: Int,
        @Query("member_plans") memberPlans: Int,
    ): Response<V0ListResponse<PlanDefinitionJsonModel>>

    /**
     * active is an Int flag as well.
     */
    @GET("v0/plan/used")
    suspend fun getUsed(@Query("club_id") clubId: Long, @Query("active") active: Int): Response<V0ListResponse<PlanDefinitionJsonModel>>

    /**
     * Retrofit leaves a null query parameter out of the URL, so a null subscribedClubId sends no
     * subscribed_club_id at all.
     */
    @GET("v0/plan/club")
    suspend fun getClub(
        @Query("club_id") clubId: Long,
        @Query("max_results") maxResults: Int,
        @Query("page") page: Int,
        @Query("content_club") contentClub: String,
        @Query("subscribed_club_id") subscribedClubId: Long?,
        @Query("member_plans") memberPlans: Int,
    ): Response<V0ListResponse<PlanDefinitionJsonModel>>

    @GET("v0/plan/platform")
    suspend fun getPlatform(
        @Query("club_id") clubId: Long,
        @Query("published") published: Int,
        @Query("max_results") maxResults: Int,
        @Query("page") page: Int,
    ): Response<V0ListResponse<PlanDefinitionJsonModel>>

    /**
     * A single plan still comes back in the list envelope, so the caller takes it from result,
     * which may be null.
     */
    @GET("v0/plan/{plan_id}")
    suspend fun getPlanDetails(@Path("plan_id") planId: Long): Response<V0ListResponse<PlanDefinitionJsonModel>>

    /**
     * Response<Void> carries no body to parse, so the caller can read the outcome only from the
     * status code.
     */
    @DELETE("v0/plan/{plan_id}")
    suspend fun deletePlan(@Path("plan_id") planId: Long): Response<Void>

    /** A plan without [planId] is created; one with it is replaced. */
    @PUT("v0/plan")
    suspend fun putPlan(@Query("plan_id") planId: Long?, @Body body: PlanDefinitionPutRequestBody): Response<PlanDefinitionPutResponse>
}

/** The v0 API's answer with a list of items. */
data class V0ListResponse<T>(
    override val statuscode: Int,
    override val statusmessage: String,
    override val result_count: Long,
    override val timestamp: Long,
    override val result: List<T>?,
) : BaseApiGetResponseV0<T>, GetResponseWithListResult<T>
