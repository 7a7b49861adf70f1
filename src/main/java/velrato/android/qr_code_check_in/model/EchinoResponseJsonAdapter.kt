/*
 * Decodes the outer response envelope by finding the data key, handing its object to Moshi's
 * EchinoDataJsonModel adapter and skipping every other key. As in the nested adapters, a null or
 * missing data field becomes a single JsonDataException after the whole object is read. toJson
 * wraps the one data field back in an object.
 */
package velrato.android.qr_code_check_in.model

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EchinoResponseJsonAdapter(moshi: Moshi) : JsonAdapter<EchinoResponse>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("data")
    @JvmField
    val dataAdapter: JsonAdapter<EchinoDataJsonModel> = moshi.adapter(
        EchinoDataJsonModel::class.java,
        emptySet<Annotation>(),
        "data"
    )

    override fun toString() = "GeneratedJsonAdapter(EchinoResponse)"

    override fun fromJson(reader: JsonReader): EchinoResponse {
        var errors: Set<String> = emptySet()
        var data: EchinoDataJsonModel? = null

        reader.beginObject()

        var dataNull = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val v = dataAdapter.fromJson(reader)
                    if (null == v) {
                        // Here the property label passed is data_ while the JSON key stays data;
                        // the missing-property check below uses the same pair.
                        errors = JsonErrors.addUnexpectedNull("data_", "data", reader, errors)
                        dataNull = true
                    } else {
                        data = v
                    }
                }
            }
        }

        reader.endObject()

        // A missing key is only reported when it was not already reported as null
        if (data == null && !dataNull) {
            errors = JsonErrors.addMissingProperty("data_", "data", reader, errors)
        }
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        return EchinoResponse(
            data = data!!
        )
    }

    override fun toJson(writer: JsonWriter, value: EchinoResponse?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("data")
            dataAdapter.toJson(writer, value.data)
            writer.endObject()
        }
    }
}
