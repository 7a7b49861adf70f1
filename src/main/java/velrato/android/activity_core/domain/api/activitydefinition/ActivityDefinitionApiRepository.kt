/*
 * Fetches lists of activity definitions from a remote API and turns the JSON models into domain
 * objects. Each of the three fetch methods switches to the IO dispatcher, reads the client through
 * activityCoreApiClient and passes that call as a lambda to the inherited executeAndMapList. The
 * two dependencies are injected into fields after construction, so they must be set before any
 * fetch runs.
 */
package velrato.android.activity_core.domain.api.activitydefinition

import velrato.android.activity_core.domain.api.ActivityCoreApiClient
import velrato.android.activity_core.domain.api.activitydefinition.jsonmodel.ActivityDefinitionJsonModel
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinition
import velrato.android.activity_core.domain.model.activitydefinition.ActivityDefinitionMapper
import velrato.android.common.data.Mapper
import velrato.android.common.data.api.V0ApiRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import javax.inject.Inject

class ActivityDefinitionApiRepository @Inject constructor() : V0ApiRepository<ActivityDefinitionJsonModel, ActivityDefinition>() {

    /**
     * Reading either lateinit field before injection throws UninitializedPropertyAccessException,
     * and that includes reading the mapper override.
     */
    @Inject
    lateinit var activityDefinitionMapper: ActivityDefinitionMapper
    @Inject
    lateinit var activityCoreApiClient: ActivityCoreApiClient

    /**
     * withContext moves the network call off the caller's thread, and the suspend caller resumes
     * once the list has been mapped.
     */
    suspend fun getClub(lastUpdated: Long, memberId: Long) =
        withContext(Dispatchers.IO) {
            executeAndMapList {
                activityCoreApiClient.activityDefinitionApiClient.value.getClub(lastUpdated, memberId)
            }
        }

    suspend fun getMine(clubId: Long) =
        withContext(Dispatchers.IO) {
            executeAndMapList {
                activityCoreApiClient.activityDefinitionApiClient.value.getMine(clubId)
            }
        }

    suspend fun getPlatform(clubId: Long) =
        withContext(Dispatchers.IO) {
            executeAndMapList {
                activityCoreApiClient.activityDefinitionApiClient.value.getPlatform(clubId)
            }
        }

    /**
     * Returns the injected mapper to satisfy the base repository's mapper contract.
     */
    override val mapper: Mapper.JsonModelMapper<ActivityDefinitionJsonModel, ActivityDefinition>
        get() = activityDefinitionMapper
}
