/*
 * Reads and writes EchinoDataJsonModel by walking the object's keys and handing each nested object
 * to the adapter Moshi supplies for its type. Nothing here catches exceptions, so any thrown by
 * those nested adapters leaves this call unchanged. Its own null and missing-field problems are
 * collected across both fields and thrown together after endObject. toJson writes configuration
 * before information.
 */
package velrato.android.qr_code_check_in.model

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class EchinoDataJsonModelJsonAdapter(moshi: Moshi) : JsonAdapter<EchinoDataJsonModel>() {
    @JvmField
    val options: JsonReader.Options = JsonReader.Options.of("configuration", "information")
    /**
     * Looked up once at construction and reused for every configuration value read or written.
     */
    @JvmField
    val configurationAdapter: JsonAdapter<EchinoConfigurationJsonModel> = moshi.adapter(
        EchinoConfigurationJsonModel::class.java,
        emptySet<Annotation>(),
        "configuration"
    )
    @JvmField
    val informationAdapter: JsonAdapter<EchinoInformationJsonModel> = moshi.adapter(
            EchinoInformationJsonModel::class.java,
            emptySet<Annotation>(),
            "information"
    )

    override fun toString() = "GeneratedJsonAdapter(EchinoDataJsonModel)"

    override fun fromJson(reader: JsonReader): EchinoDataJsonModel {
        var errors: Set<String> = emptySet()
        var configuration: EchinoConfigurationJsonModel? = null
        var information: EchinoInformationJsonModel? = null

        reader.beginObject()

        var configurationNull = false
        var informationNull = false

        while (reader.hasNext()) {
            // Indices follow the order in options: 0 is configuration and 1 is information. -1
            // skips an unknown key together with its value, nested objects included.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    val v = this.configurationAdapter.fromJson(reader)
                    if (null == v) {
                        errors = JsonErrors.addUnexpectedNull("configuration", "configuration", reader, errors)
                        configurationNull = true
                    } else {
                        configuration = v
                    }
                }
                1 -> {
                    val v = this.informationAdapter.fromJson(reader)
                    if (null == v) {
                        errors = JsonErrors.addUnexpectedNull("information", "information", reader, errors)
                        informationNull = true
                    } else {
                        information = v
                    }
                }
            }
        }

        reader.endObject()

        // A missing key is only reported when it was not already reported as null
        if (!configurationNull && configuration == null) {
            errors = JsonErrors.addMissingProperty("configuration", "configuration", reader, errors)
        }
        if (information == null && !informationNull) {
            errors = JsonErrors.addMissingProperty("information", "information", reader, errors)
        }
        if (errors.size != 0) {
            throw JsonDataException(errors.joinToString("\n"))
        }

        // The assertions hold because any field left null has already added an error and caused
        // the throw above.
        return EchinoDataJsonModel(
            configuration = configuration!!,
            information = information!!,
        )
    }

    override fun toJson(writer: JsonWriter, value: EchinoDataJsonModel?) {
        if (value == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("configuration")
            configurationAdapter.toJson(writer, value.configuration)
            writer.name("information")
            informationAdapter.toJson(writer, value.information)
            writer.endObject()
        }
    }
}
