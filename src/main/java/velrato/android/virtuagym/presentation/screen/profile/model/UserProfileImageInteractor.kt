/*
 * Turns a bitmap into the profile picture with two repository calls: the image is uploaded first,
 * and only the filename the upload returns is passed to the profile repository, whose result
 * reaches the caller.
 */
package velrato.android.virtuagym.presentation.screen.profile.model

import android.graphics.Bitmap
import velrato.android.common.domain.api.ApiResult
import velrato.android.common.domain.api.image.ImageApiRepository
import velrato.android.common.domain.api.userprofile.UserProfileApiRepository
import velrato.android.common.domain.model.userprofile.UserProfile
import javax.inject.Inject

/** Uploads a picture (POST upload/image) and makes it the signed-in user's profile picture. */
class UserProfileImageInteractor @Inject constructor(
    private val imageApiRepository: ImageApiRepository,
    private val userProfileApiRepository: UserProfileApiRepository,
) {
    /**
     * The profile call is made only after a successful upload, so a failed upload leaves the
     * profile unchanged.
     */
    suspend fun uploadProfileImage(bitmap: Bitmap): ApiResult<UserProfile> =
        when (val upload = imageApiRepository.uploadImage(bitmap)) {
            is ApiResult.Success -> userProfileApiRepository.setProfileImage(upload.data.result.filename)
            is ApiResult.Error -> ApiResult.Error(upload.exception, upload.code)
            // Error is rebuilt with the same exception and code because the upload's ApiResult has
            // another type parameter; Loading holds no data and passes through.
            ApiResult.Loading -> ApiResult.Loading
        }
}
