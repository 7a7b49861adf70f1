/*
 * Parses and writes the {"filename": ...} object for Moshi. fromJson reads each key once, passes
 * filename to a String adapter and skips other keys. Missing or null filenames are gathered into
 * one JsonDataException instead of failing at the first problem. toJson emits the filename key
 * alone.
 */
package velrato.android.common.domain.api.image

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import kotlin.KotlinNullPointerException

class ImageUploadResultJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ImageUploadResult>() {
    /**
     * The only known key is filename. selectName returns 0 for it and -1 for every other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("filename")

    /**
     * A single String adapter from the injected Moshi serves both reading and writing.
     */
    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "filename")

    override fun toString(): String = "GeneratedJsonAdapter(ImageUploadResult)"

    override fun fromJson(reader: JsonReader): ImageUploadResult {
        var errors: Set<String> = emptySet()
        var filename: String? = null
        var missing_filename = false

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    val value = stringAdapter.fromJson(reader)
                    // {"filename": null} lands here. The flag keeps the missing-property check
                    // below from adding a second message for the same key.
                    if (value == null) {
                        errors = errors + Util.unexpectedNull("filename", "filename", reader).message.orEmpty()
                        missing_filename = true
                    } else {
                        filename = value
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value keeps the reader aligned, so {"filename": "a.jpg",
                    // "size": {"w": 1}} still reads a.jpg.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // An explicit null is already reported above, so only report an absent property here.
        if (filename == null && !missing_filename) {
            // For {}, this is the only error, and the exception below carries that single message.
            errors = errors + Util.missingProperty("filename", "filename", reader).message.orEmpty()
        }
        if (errors.isNotEmpty()) {
            // Several messages are joined with newlines into one exception message.
            throw JsonDataException(errors.joinToString("\n"))
        }
        // Reaching this line means no error was recorded, so filename was set and !! holds.
        return ImageUploadResult(filename!!)
    }

    override fun toJson(writer: JsonWriter, value: ImageUploadResult?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Produces {"filename": "<value>"}, the same shape fromJson accepts.
        writer.beginObject()
        writer.name("filename")
        stringAdapter.toJson(writer, value.filename)
        writer.endObject()
    }
}
