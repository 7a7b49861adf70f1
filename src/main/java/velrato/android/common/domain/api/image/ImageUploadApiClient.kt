/*
 * Declares a Retrofit multipart POST to upload/image whose reply is parsed into
 * ImageUploadResponse.
 */
package velrato.android.common.domain.api.image

import okhttp3.MultipartBody
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

interface ImageUploadApiClient {

    @Multipart
    @POST("upload/image")
    suspend fun uploadImage(
        @Part image: MultipartBody.Part
    ): ImageUploadResponse
}
