/*
 * Fetches one page of a user's social updates by handing the client's social updates call and an
 * entry mapper to UserProfileApiRepository.getEntries, which checks the answer and builds the
 * list.
 */
package velrato.android.common.domain.api.socialupdate

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.model.socialupdate.SocialUpdate
import javax.inject.Inject

/** A user's updates: what they did (workouts, levels, achievements), newest first. */
class SocialUpdateApiRepository @Inject constructor(private val userProfileApiRepository: UserProfileApiRepository) {

    /**
     * Each entry becomes a SocialUpdate with the entry's own fields, passed in order, and the
     * compact poster that getEntries builds.
     */
    suspend fun getSocialUpdates(userId: Int, page: Int, maxResults: Int): ApiResult<List<SocialUpdate>> =
        userProfileApiRepository.getEntries({ userProfileApiRepository.client.getSocialUpdates(userId, page, maxResults) }) { entry, user ->
            SocialUpdate(entry.id, user, entry.text, entry.timestamp, entry.poll)
        }
}
