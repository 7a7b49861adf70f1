package velrato.android.common.domain.api.image

import com.squareup.moshi.JsonClass

/**
 * Holds the server's filename for an uploaded image.
 */
@JsonClass(generateAdapter = true)
data class ImageUploadResult(
    val filename: String
)
