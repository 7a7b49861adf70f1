package velrato.android.common.domain.api.image

import android.graphics.Bitmap
import velrato.android.common.data.api.RetrofitApiClient
import velrato.android.common.data.api.V0ApiRepository
import velrato.android.common.data.api.jsonModel.JsonModel
import velrato.android.common.domain.api.ApiResult
import java.io.ByteArrayOutputStream
import java.io.File
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * apiClient is injected into the field, so it must be set before uploadImage is called or the
 * lateinit access throws.
 */
class ImageApiRepository @Inject constructor() : V0ApiRepository<JsonModel, Any>() {

    @Inject
    lateinit var apiClient: RetrofitApiClient

    private fun createMultiPartImageRequestBody(bitmap: Bitmap): MultipartBody.Part {
        // Compress the bitmap into bytes for the request body required by Retrofit.
        val stream = ByteArrayOutputStream()
        // Quality 50 of 100 gives a smaller upload at the cost of image detail.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream)
        val byteArray = stream.toByteArray()
        // Each call creates a new file only for its unique name, tempimage followed by generated
        // characters and .jpg.
        val file = File.createTempFile("tempimage", ".jpg")
        file.delete()

        val jpegMediaType = "image/jpeg".toMediaTypeOrNull()
        val bitmapRequestBody = byteArray.toRequestBody(jpegMediaType)
        return MultipartBody.Part.createFormData(file.name, file.name, bitmapRequestBody)
    }

    /**
     * Compression finishes before executeApiCallWithCustomResponse is entered.
     */
    suspend fun uploadImage(image: Bitmap): ApiResult<ImageUploadResponse> {
        val multiPartRequestBody = createMultiPartImageRequestBody(image)
        return executeApiCallWithCustomResponse {
            apiClient.imageUploadApiClient.value.uploadImage(multiPartRequestBody)
        }
    }
}
