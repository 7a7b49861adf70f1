/*
 * Wraps the upload reply's single required result object for Moshi.
 */
package velrato.android.common.domain.api.image

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ImageUploadResponse(
    val result: ImageUploadResult
)
