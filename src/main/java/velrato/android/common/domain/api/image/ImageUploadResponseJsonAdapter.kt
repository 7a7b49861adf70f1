/*
 * Reads and writes ImageUploadResponse JSON for Moshi. fromJson walks the object once and passes
 * the result value to a nested ImageUploadResult adapter. It skips unknown keys and collects every
 * problem before throwing a single JsonDataException. toJson writes the one result key back
 * through the same nested adapter.
 */
package velrato.android.common.domain.api.image

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException

class ImageUploadResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageUploadResponse>() {
    /**
     * selectName matches the current key against this list and returns 0 for result and -1 for any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result")

    /**
     * The adapter is looked up once, at construction, from the given Moshi with no qualifier
     * annotations, and is reused by both directions.
     */
    private val imageUploadResultAdapter: JsonAdapter<ImageUploadResult> =
            moshi.adapter(ImageUploadResult::class.java, emptySet(), "result")

    override fun toString(): String = "GeneratedJsonAdapter(ImageUploadResponse)"

    override fun fromJson(reader: JsonReader): ImageUploadResponse {
        var errors: Set<String> = emptySet()
        var result: ImageUploadResult? = null
        var missing_result = false

        reader.beginObject()
        while (reader.hasNext()) {
            // For {"result": {"filename": "a.jpg"}, "x": 1}, the result branch parses the nested
            // object and the x entry goes to the skip branch.
            when (reader.selectName(options)) {
                0 -> {
                    val value = imageUploadResultAdapter.fromJson(reader)
                    // For {"result": null}, this records one unexpected-null message, and the
                    // check after the loop then throws.
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("result", "result", reader).message.orEmpty()
                        missing_result = true
                    } else {
                        result = value
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An explicit null is already reported above, so only report an absent property here.
        if (result == null && !missing_result) {
            // For {}, the loop never runs, so this absent-property message is the only error
            // thrown.
            errors = errors + Util.missingProperty("result", "result", reader).message.orEmpty()
        }
        if (errors.isNotEmpty()) {
            throw JsonDataException(errors.joinToString("\n"))
        }
        // The !! cannot fail here: with no errors recorded, result was assigned inside the loop.
        return ImageUploadResponse(result!!)
    }

    override fun toJson(writer: JsonWriter, value: ImageUploadResponse?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Output always has the shape {"result": {...}}, with the nested object written by the
        // ImageUploadResult adapter.
        writer.beginObject()
        writer.name("result")
        imageUploadResultAdapter.toJson(writer, value.result)
        writer.endObject()
    }
}
