/*
 * Reads and writes DeleteAccountParametersJsonModel with Moshi. fromJson walks the object's names
 * and hands each known one to the Int or List<String> adapter taken from the Moshi instance. It
 * builds the model only after the object ends. toJson writes the two fields in a fixed order. Both
 * fields are required and must not be null.
 */
package velrato.android.common.domain.api.deleteaccount.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/**
 * This class was generated.
 */
class DeleteAccountParametersJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<DeleteAccountParametersJsonModel>() {
  /**
   * The positions here are what selectName returns below: 0 for code, 1 for data, and -1 for any
   * other name.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("code", "data")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "code")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "data")

  override fun fromJson(reader: JsonReader): DeleteAccountParametersJsonModel {
    var code: Int? = null
    var data: List<String>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for code fails at once through unexpectedNull; it is not treated
        // as an absent key.
        0 -> code = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
        1 -> data = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("data", "data", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key that never appeared fails here through missingProperty; for example, {"code":12} has
    // no data key and throws.
    return DeleteAccountParametersJsonModel(
        code = code ?: throw Util.missingProperty("code", "code", reader),
        data = data ?: throw Util.missingProperty("data", "data", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: DeleteAccountParametersJsonModel?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    intAdapter.toJson(writer, value.code)
    writer.name("data")
    listOfStringAdapter.toJson(writer, value.data)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(DeleteAccountParametersJsonModel)"
}
