/*
 * Reads and writes the delete-account response envelope. Only the result key is read, through the
 * model adapter obtained from Moshi, and every other key is skipped. A result key that is absent
 * and one that is JSON null both give a response whose result is null.
 */
package velrato.android.common.domain.api.deleteaccount.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.common.domain.api.deleteaccount.jsonmodel.DeleteAccountParametersJsonModel

/**
 * This class was generated.
 */
class DeleteAccountParametersResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeleteAccountParametersResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val nullableDeleteAccountParametersJsonModelAdapter: JsonAdapter<DeleteAccountParametersJsonModel?> =
      moshi.adapter(DeleteAccountParametersJsonModel::class.java, emptySet(), "result")

  override fun fromJson(reader: JsonReader): DeleteAccountParametersResponse {
    var result: DeleteAccountParametersJsonModel? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Unlike the parameters adapter, there is no null check here, so a JSON null simply leaves
        // result as null.
        0 -> result = nullableDeleteAccountParametersJsonModelAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // With no result key in the object the loop never assigns result, so it stays null and no
    // exception is thrown.
    return DeleteAccountParametersResponse(result)
  }

  override fun toJson(writer: JsonWriter, value: DeleteAccountParametersResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    nullableDeleteAccountParametersJsonModelAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DeleteAccountParametersResponse)"
}
