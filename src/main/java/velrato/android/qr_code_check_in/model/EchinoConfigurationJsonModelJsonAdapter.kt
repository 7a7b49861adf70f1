/*
 * Converts the configuration JSON object to and from EchinoConfigurationJsonModel by matching keys
 * against a prebuilt options table and passing the number to Moshi's Long adapter. fromJson
 * collects problems in a set and throws one JsonDataException only after endObject, so the reader
 * has consumed the whole object first.
 */
package velrato.android.qr_code_check_in.model

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EchinoConfigurationJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<EchinoConfigurationJsonModel>() {
    /**
     * selectName returns index 0 of this table for the expiration key and -1 for any other key.
     */
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("expiration")
    @JvmField
    val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "expiration")

    override fun fromJson(reader: JsonReader): EchinoConfigurationJsonModel {
        var errors: Set<String> = emptySet()
        var expiration: Long? = null
        reader.beginObject()

        var expirationNull = false
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val value = this.longAdapter.fromJson(reader)
                    // A JSON null is recorded rather than thrown at once; the flag keeps the
                    // missing-key check below from adding a second message for the same field.
                    if (value == null) {
                        errors = JsonErrors.addUnexpectedNull("expiration", "expiration", reader, errors)
                        expirationNull = true
                    } else {
                        expiration = value
                    }
                }
            }
        }

        reader.endObject()

        // A missing key is only reported when it was not already reported as null
        if (expiration == null && !expirationNull) {
            errors = JsonErrors.addMissingProperty("expiration", "expiration", reader, errors)
        }
        // Example: {"expiration": null} gives one unexpected-null message and throws; {} gives one
        // missing-property message; {"expiration": 5} passes, so the non-null assertion below
        // cannot fail.
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        return EchinoConfigurationJsonModel(
            expiration = expiration!!
        )
    }

    override fun toJson(writer: JsonWriter, value: EchinoConfigurationJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("expiration")
            longAdapter.toJson(writer, value.expiration)

            writer.endObject()
        }
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(EchinoConfigurationJsonModel)"
    }
}
