/*
 * Reads and writes SupportAccessGetResponse as a JSON object whose only known key, result, holds
 * the nested model. The nested object is passed to the adapter Moshi returns for
 * SupportAccessJsonModel. Any exception from that adapter leaves this method at once, before
 * result is stored. Other keys are skipped. Once the object is closed, a missing or null result
 * becomes a single JsonDataException.
 */
package velrato.android.common.domain.api.supportaccess.response

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import velrato.android.common.domain.api.supportaccess.jsonmodel.SupportAccessJsonModel

internal class SupportAccessGetResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<SupportAccessGetResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("result")

  private val supportAccessJsonModelAdapter: JsonAdapter<SupportAccessJsonModel> =
      moshi.adapter(SupportAccessJsonModel::class.java, emptySet(), "result")

  public override fun fromJson(reader: JsonReader): SupportAccessGetResponse {
    // Errors are collected and reported together after the whole object is read.
    var errors: Set<Any?> = emptySet()
    reader.beginObject()
    var result: SupportAccessJsonModel? = null
    var resultSetToNull = false
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An exception thrown by the nested adapter is never merged into this method's errors
          // set, because it propagates straight out of fromJson.
          val value = supportAccessJsonModelAdapter.fromJson(reader)
          if (value == null) {
            errors = JsonErrors.addUnexpectedNull("result", "result", reader, errors)
            resultSetToNull = true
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
    // For {"result":null}, resultSetToNull is true and this branch is skipped, so the input gives
    // one unexpected-null error rather than two.
    if (result == null && !resultSetToNull) {
      errors = JsonErrors.addMissingProperty("result", "result", reader, errors)
    }
    if (errors.isNotEmpty()) {
      throw JsonDataException(errors.joinToString("\n"))
    }
    // result is non-null here, because any missing or null result has already thrown above.
    return SupportAccessGetResponse(
        result = result!!
    )
  }

  public override fun toJson(writer: JsonWriter, value: SupportAccessGetResponse?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("result")
    // The nested adapter writes the access_until object as the value of result.
    supportAccessJsonModelAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  public override fun toString(): String = buildString(48) {
      append("GeneratedJsonAdapter(").append("SupportAccessGetResponse").append(')') }
}
