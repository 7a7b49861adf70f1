/*
 * Sends a report about a user through the profile repository and reports whether it succeeded.
 */
package velrato.android.virtuagym.domain.reporting

import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import javax.inject.Inject

/** Reports a user to the club's moderators. */
class ReportPresenter @Inject constructor(private val userProfileApiRepository: UserProfileApiRepository) {

    /**
     * Only ApiResult.Success gives true; every other result gives false.
     */
    suspend fun reportUser(userId: Int): Boolean = userProfileApiRepository.report(userId) is ApiResult.Success
}
