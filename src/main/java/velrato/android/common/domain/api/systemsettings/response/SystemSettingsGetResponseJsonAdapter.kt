/*
 * Reads the envelope {"result": {...}} into SystemSettingsGetResponse and leaves the inner object
 * to Moshi's SystemSettingsJsonModel adapter. The result is required. Other keys are skipped.
 */
package velrato.android.common.domain.api.systemsettings.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import velrato.android.common.domain.api.systemsettings.jsonmodel.SystemSettingsJsonModel

/**
 * This class was generated.
 */
class SystemSettingsGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SystemSettingsGetResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val systemSettingsJsonModelAdapter: JsonAdapter<SystemSettingsJsonModel> =
      moshi.adapter(SystemSettingsJsonModel::class.java, emptySet(), "result")

  override fun fromJson(reader: JsonReader): SystemSettingsGetResponse {
    var result: SystemSettingsJsonModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit "result": null fails at once with an error that names result.
        0 -> result = systemSettingsJsonModelAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("result", "result", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skips the value too, so the reader stays on the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // When the object never had a result key, parsing fails here with an error naming the missing
    // property.
    return SystemSettingsGetResponse(result ?: throw Util.missingProperty("result", "result", reader))
  }

  override fun toJson(writer: JsonWriter, value: SystemSettingsGetResponse?) {
    // A null value throws; .nullSafe() is how a null response gets written.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    systemSettingsJsonModelAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(SystemSettingsGetResponse)"
}
