/*
 * Fetches one member's profile by id and hands back the repository's ApiResult with nothing added.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.model.userprofile.UserProfile
import javax.inject.Inject

class UserProfileRetrieveInteractor @Inject constructor(private val userProfileApiRepository: UserProfileApiRepository) {

    /**
     * The profile view model calls this with the userProfileId held in its state.
     */
    suspend fun retrieve(userId: Int): ApiResult<UserProfile> = userProfileApiRepository.getUserProfile(userId)
}
