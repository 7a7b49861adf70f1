/*
 * Wraps the remote plan-instance endpoints so callers get ApiResult values instead of raw Retrofit
 * responses. Each public method moves onto Dispatchers.IO, asks the injected ActivityCoreApiClient
 * for a fresh PlanInstanceApiClient, and passes the call to a helper inherited from
 * V0ApiRepository. Fetches turn JSON models into PlanInstance through the mapper, while writes
 * send a request body built from the domain object. Both injected fields must be set before any
 * method or the mapper getter is used.
 */
package velrato.android.activity_core.domain.api.planinstance.repository

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.planinstance.client.PlanInstanceApiClient
import velrato.android.activity_core.domain.api.planinstance.jsonmodel.PlanInstanceJsonModel
import velrato.android.activity_core.domain.model.planinstance.PlanInstance
import velrato.android.activity_core.domain.model.planinstance.PlanInstanceMapper
import velrato.android.common.domain.UserDetails
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.api.ApiResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response
import javax.inject.Inject

class PlanInstanceApiRepository @Inject constructor() :
    V0ApiRepository<PlanInstanceJsonModel, PlanInstance>() {

    @Inject
    lateinit var planInstanceMapper: PlanInstanceMapper

    /**
     * Reading this before injection throws UninitializedPropertyAccessException, because it simply
     * returns the lateinit field.
     */
    override val mapper: Mapper.JsonModelMapper<PlanInstanceJsonModel, PlanInstance> get() = planInstanceMapper

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * A null lastUpdated is passed through unchanged. The client takes its arguments in the order
     * userId, lastUpdated, clubId, which differs from this signature.
     */
    suspend fun getPlanInstances(userId: Long, clubId: Long, lastUpdated: Long?): ApiResult<List<PlanInstance>> =
        withContext(Dispatchers.IO) {
            executeAndMapList {
                val planInstanceApiClient = activityCoreApiClient.planInstanceApiClient()
                planInstanceApiClient.get(userId, lastUpdated, clubId)
            }
        }

    suspend fun putPlanInstance(planInstance: PlanInstance, clubId: Long): ApiResult<Response<PlanInstanceApiClient.PlanInstancePutResponse>> = withContext(Dispatchers.IO) {

        // The request's user_id comes from referenceId, and both dates are converted with toLong()
        // for the JSON body.
        val requestBody = PlanInstanceApiClient.PlanInstanceJsonRequestBody(
            plan_id = planInstance.planId,
            user_id = planInstance.referenceId,
            start_date = planInstance.startDate.toLong(),
            end_date = planInstance.endDate.toLong()
        )

        val planInstanceId = planInstance.remoteId

        // An instance that already has a remote id is updated, otherwise a new one is created
        return@withContext if (planInstanceId != null && planInstanceId != 0L) {
            executeApiCall {
                val planInstanceApiClient = activityCoreApiClient.planInstanceApiClient()
                planInstanceApiClient.putExisting(requestBody, planInstance.remoteId!!, clubId)
            }
        } else {
            executeApiCall {
                val planInstanceApiClient = activityCoreApiClient.planInstanceApiClient()
                planInstanceApiClient.putNew(requestBody, clubId)
            }
        }
    }

    suspend fun deletePlanInstance(planInstance: PlanInstance): ApiResult<Unit> = withContext(Dispatchers.IO) {
        executeApiCallVoid {
            val planInstanceApiClient = activityCoreApiClient.planInstanceApiClient()
            // A null remoteId throws here before any request is made. The club id comes from a new
            // UserDetails rather than from a parameter as in putPlanInstance.
            planInstanceApiClient.delete(planInstance.remoteId!!, UserDetails().clubId)
        }
    }
}
