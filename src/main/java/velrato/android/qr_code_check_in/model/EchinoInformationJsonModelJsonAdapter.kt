/*
 * Maps the information JSON object to EchinoInformationJsonModel and back, using one Long adapter
 * for exp and one String adapter shared by identityId and sign. fromJson accepts keys in any order
 * and records a null or an absence for each field. Only after endObject does it throw one
 * JsonDataException listing every problem; otherwise all three fields are non-null. toJson emits
 * exp, identityId and sign in that order.
 */
package velrato.android.qr_code_check_in.model

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EchinoInformationJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<EchinoInformationJsonModel>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("exp", "identityId", "sign")
    @JvmField
    val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet<Annotation>(), "exp")
    /**
     * Fetched once under the identityId name and reused for sign, so both fields go through the
     * same String conversion.
     */
    @JvmField
    val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet<Annotation>(), "identityId")

    override fun toString() = "GeneratedJsonAdapter(EchinoInformationJsonModel)"

    override fun fromJson(reader: JsonReader): EchinoInformationJsonModel {
        var errors: Set<String> = emptySet()
        var exp: Long? = null
        var identityId: String? = null
        var sign: String? = null

        reader.beginObject()

        var expNull = false
        var identityIdNull = false
        var signNull = false

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                // A repeated key overwrites the earlier value. A later null for the same key still
                // sets its flag and adds an error, so {"exp": 5, "exp": null} throws.
                0 -> {
                    val v = longAdapter.fromJson(reader)
                    if (null == v) {
                        errors = JsonErrors.addUnexpectedNull("exp", "exp", reader, errors)
                        expNull = true
                    } else {
                        exp = v
                    }
                }
                1 -> {
                    val v = stringAdapter.fromJson(reader)
                    if (null == v) {
                        errors = JsonErrors.addUnexpectedNull("identityId", "identityId", reader, errors)
                        identityIdNull = true
                    } else {
                        identityId = v
                    }
                }
                2 -> {
                    val v = stringAdapter.fromJson(reader)
                    if (null == v) {
                        errors = JsonErrors.addUnexpectedNull("sign", "sign", reader, errors)
                        signNull = true
                    } else {
                        sign = v
                    }
                }
            }
        }

        reader.endObject()

        // A missing key is only reported when it was not already reported as null
        if (!expNull && exp == null) {
            errors = JsonErrors.addMissingProperty("exp", "exp", reader, errors)
        }
        if (!identityIdNull && identityId == null) {
            errors = JsonErrors.addMissingProperty("identityId", "identityId", reader, errors)
        }
        if (sign == null && !signNull) {
            errors = JsonErrors.addMissingProperty("sign", "sign", reader, errors)
        }
        // Throwing before construction means no partly filled model leaves this method.
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        return EchinoInformationJsonModel(
            exp = exp!!,
            identityId = identityId!!,
            sign = sign!!
        )
    }

    override fun toJson(writer: JsonWriter, value: EchinoInformationJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()

            writer.name("exp")
            longAdapter.toJson(writer, value.exp)
            writer.name("identityId")
            stringAdapter.toJson(writer, value.identityId)
            writer.name("sign")
            stringAdapter.toJson(writer, value.sign)
            writer.endObject()
        }
    }
}
