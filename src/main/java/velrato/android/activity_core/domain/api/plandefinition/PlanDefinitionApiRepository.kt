/*
 * Fetches plan definitions from the activity-core API and maps them to domain PlanDefinition
 * objects, and also deletes and uploads single plans. The list fetches run on Dispatchers.IO, and
 * all but getUsed page through the base class's getAllByPaginationV0, which passes each request
 * its offset and limit; results pass through planDefinitionMapper. The injected fields are
 * lateinit, so injection must finish before any method is called. putPlan turns the domain model
 * back into a request body.
 */
package velrato.android.activity_core.domain.api.plandefinition

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.plandefinition.jsonmodel.PlanDefinitionJsonModel
import velrato.android.activity_core.domain.api.plandefinition.requestbody.PlanDefinitionPutRequestBody
import velrato.android.activity_core.domain.api.plandefinition.response.PlanDefinitionPutResponse
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinition
import velrato.android.activity_core.domain.model.plandefinition.PlanDefinitionMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.domain.UserDetails
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.sync.CommonSyncTimestampTracker
import velrato.android.common.extensions.mapResponseToDomain
import velrato.android.common.extensions.mapToDomain
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class PlanDefinitionApiRepository @Inject constructor() : V0ApiRepository<PlanDefinitionJsonModel, PlanDefinition>() {

    @Inject
    lateinit var planDefinitionMapper: PlanDefinitionMapper

    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    @Inject
    lateinit var userDetails: UserDetails

    /**
     * Page size for every paginated fetch here; 150 goes in as the limit of each page request.
     */
    private val pageSize = 150

    override val mapper: Mapper.JsonModelMapper<PlanDefinitionJsonModel, PlanDefinition>
        get() = planDefinitionMapper

    /**
     * The last argument is 0 for coaches and 1 for everyone else, and it is worked out again for
     * each page request.
     */
    suspend fun getMine(clubId: Long) = withContext(Dispatchers.IO) {
        val result = getAllByPaginationV0(pageSize) { offset, limit ->
            activityCoreApiClient.getPlanDefinitionApiClient().getMine(
                    clubId,
                    limit,
                    offset,
                    if (userDetails.isCoach()) 0 else 1
            )
        }

        result.mapToDomain(planDefinitionMapper)
    }

    suspend fun getUsed(clubId: Long) = withContext(Dispatchers.IO) {
        // Makes a single request with no paging, so it returns only what that one response holds.
        val result = activityCoreApiClient.getPlanDefinitionApiClient().getUsed(clubId, 1)
        result.mapResponseToDomain(planDefinitionMapper)
    }

    suspend fun getClub(clubId: Long) = withContext(Dispatchers.IO) {
        // Same endpoint as getFromContentClub, but with "mine" in the string slot and null for the
        // second club id.
        val result = getAllByPaginationV0(pageSize) { offset, limit ->
            activityCoreApiClient.getPlanDefinitionApiClient().getClub(
                    clubId,
                    limit,
                    offset,
                    "mine",
                    null,
                    if (userDetails.isCoach()) 0 else 1
            )
        }

        result.mapToDomain(planDefinitionMapper)
    }

    suspend fun getFromContentClub(contentClubId: Long, clubId: Long) = withContext(Dispatchers.IO) {
        // Reads the stored sync timestamp for this club as seconds. It is sent as the first
        // argument, where getClub sends the club id, and the content club id goes as a string in
        // the slot that holds "mine" there.
        val minId: Long = CommonSyncTimestampTracker.getTimestamp(CommonSyncTimestampTracker.Options.PLAN_DEFINITION_SUBSCRIBED_CLUB, clubId).toSeconds()
        val result = getAllByPaginationV0(pageSize) { offset, limit ->
            activityCoreApiClient.getPlanDefinitionApiClient().getClub(
                    minId,
                    limit,
                    offset,
                    contentClubId.toString(),
                    clubId,
                    if (userDetails.isCoach()) 0 else 1
            )
        }

        result.mapToDomain(planDefinitionMapper)
    }

    suspend fun getPlatform(clubId: Long) = withContext(Dispatchers.IO) {
        val result = getAllByPaginationV0(pageSize) { offset, limit ->
            activityCoreApiClient.getPlanDefinitionApiClient().getPlatform(clubId, 1, limit, offset)
        }

        result.mapToDomain(planDefinitionMapper)
    }

    suspend fun getPlanDefinition(planId: Long): ApiResult<PlanDefinition> {
        // Returns an ApiResult holding one PlanDefinition instead of the mapped list that the
        // other fetches produce.
        return executeAndMapListToSingleResult {
            activityCoreApiClient.getPlanDefinitionApiClient().getPlanDetails(planId)
        }
    }

    /**
     * Only success or failure of the delete call is reported; no body is mapped.
     */
    suspend fun deletePlan(planId: Long) = executeApiCallVoid {
        activityCoreApiClient.getPlanDefinitionApiClient().deletePlan(planId)
    }

    /**
     * The raw Retrofit Response is returned inside the ApiResult without being mapped to a domain
     * type.
     */
    suspend fun putPlan(planDefinition: PlanDefinition): ApiResult<Response<PlanDefinitionPutResponse>> {
        return executeApiCall {

            val planDefinitionApiClient = activityCoreApiClient.getPlanDefinitionApiClient()
            val mapper = planDefinitionMapper

            // Maps each day's list on its own, so the outer list keeps one entry per day. For
            // example, two days with 3 and 0 activities become two JSON lists of 3 and 0.
            val activities = planDefinition.dayActivities.map { activityList ->
                activityList.map { planActivity ->
                    mapper.activityMapper.toJsonModel(planActivity)
                }
            }

            // The two flags are sent as 1 or 0, not as booleans.
            val body = PlanDefinitionPutRequestBody(
                    is_circuit_training = planDefinition.planType.value,
                    goal = planDefinition.goal.id,
                    difficulty = planDefinition.difficulty.technicalValue,
                    name = planDefinition.name,
                    description = planDefinition.description,
                    thumb = planDefinition.image,
                    act_days = activities,
                    club_id = planDefinition.clubId,
                    duration = planDefinition.durationInDays,
                    equipment_keys = planDefinition.tags,
                    privacy_setting = if (planDefinition.isPrivate) 1 else 0,
                    is_pro = if (planDefinition.isPremium) 1 else 0,
                    day_names = planDefinition.dayNames
            )

            // The plan's remoteId picks which plan the request writes to.
            planDefinitionApiClient.putPlan(planDefinition.remoteId, body)
        }
    }
}
