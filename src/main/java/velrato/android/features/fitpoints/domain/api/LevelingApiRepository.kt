/*
 * Fetches a user's level and converts the UserLevelJsonModel reply into a UserLevelState with the
 * injected mapper returned by getMapper. The call runs inside executeAndMapSingleResult and is
 * wrapped in withContext, so it executes on the IO dispatcher.
 */
package velrato.android.features.fitpoints.domain.api

import velrato.android.common.data.Mapper
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V2ApiRepository
import velrato.android.common.domain.api.leveling.response.UserLevelJsonModel
import velrato.android.features.fitpoints.domain.model.UserLevelState
import velrato.android.features.fitpoints.domain.model.UserLevelStateMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LevelingApiRepository @Inject constructor() :
    V2ApiRepository<UserLevelJsonModel, UserLevelState>() {

    @Inject
    lateinit var retrofitApiClient: RetrofitApiClient

    @Inject
    lateinit var userLevelStateMapper: UserLevelStateMapper

    override fun getMapper(): Mapper.JsonModelMapper<UserLevelJsonModel, UserLevelState> =
        userLevelStateMapper

    /**
     * withContext suspends the caller and runs the request on Dispatchers.IO, so a call from the
     * main thread does not block that thread.
     */
    suspend fun getUserLevel(userId: Long) = withContext(Dispatchers.IO) {
        executeAndMapSingleResult {
            retrofitApiClient.levelingApiClient.value.getUserLevel(userId)
        }
    }
}
