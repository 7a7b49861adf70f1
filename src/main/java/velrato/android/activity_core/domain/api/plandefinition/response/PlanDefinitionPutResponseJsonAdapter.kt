/*
 * Reads and writes the PlanDefinitionPutResponse envelope with Moshi, handing the nested result
 * object to the adapter for PlanDefinitionPutJsonModel. Unlike that model, every property here is
 * required. fromJson keeps a value and a flag for each property. It collects unexpected-null and
 * missing-property errors into one set after the whole object is consumed, and throws one
 * JsonDataException listing them before anything is constructed. toJson writes the five names in a
 * fixed order.
 */
package velrato.android.activity_core.domain.api.plandefinition.response

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class PlanDefinitionPutResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlanDefinitionPutResponse>() {
  /**
   * selectName returns the index in this list, so the when branches 0 to 4 follow this exact
   * order; reordering the names without the branches would send values to the wrong fields.
   */
  private val jsonOptions: JsonReader.Options = JsonReader.Options.of("statuscode",
      "statusmessage", "result_count", "timestamp", "result")

  private val statuscodeAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "statuscode")

  private val statusmessageAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java, emptySet(), "statusmessage")

  /**
   * This Long adapter also serves timestamp, in both fromJson and toJson, since both properties
   * are primitive longs.
   */
  private val resultCountAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "result_count")

  private val resultAdapter: JsonAdapter<PlanDefinitionPutJsonModel> =
      moshi.adapter<PlanDefinitionPutJsonModel>(PlanDefinitionPutJsonModel::class.java, emptySet(),
      "result")

  override fun fromJson(reader: JsonReader): PlanDefinitionPutResponse? {
    var missing = emptySet<String>()

    reader.beginObject()
    // Each Set flag becomes true only when its property appeared as JSON null; this stops the same
    // property from being reported a second time as missing after the loop.
    var statuscode0Set = false
    var statuscode0: Int? = null
    var statusmessage0Set = false
    var statusmessage0: String? = null
    var result_count0Set = false
    var result_count0: Long? = null
    var timestamp0Set = false
    var timestamp0: Long? = null
    var result0Set = false
    var result0: PlanDefinitionPutJsonModel? = null
    while (reader.hasNext()) {
      when (reader.selectName(jsonOptions)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val _tmp = statuscodeAdapter.fromJson(reader)
          if (_tmp == null) {
            missing = JsonErrors.addUnexpectedNull("statuscode", "statuscode", reader, missing)
            statuscode0Set = true
          } else {
            statuscode0 = _tmp
          }
        }
        1 -> {
          val _tmp = statusmessageAdapter.fromJson(reader)
          if (_tmp == null) {
            missing = JsonErrors.addUnexpectedNull("statusmessage", "statusmessage", reader,
                missing)
            statusmessage0Set = true
          } else {
            statusmessage0 = _tmp
          }
        }
        2 -> {
          val _tmp = resultCountAdapter.fromJson(reader)
          if (_tmp == null) {
            missing = JsonErrors.addUnexpectedNull("result_count", "result_count", reader,
                missing)
            result_count0Set = true
          } else {
            result_count0 = _tmp
          }
        }
        3 -> {
          val _tmp = resultCountAdapter.fromJson(reader)
          if (_tmp == null) {
            missing = JsonErrors.addUnexpectedNull("timestamp", "timestamp", reader, missing)
            timestamp0Set = true
          } else {
            timestamp0 = _tmp
          }
        }
        4 -> {
          val _tmp = resultAdapter.fromJson(reader)
          if (_tmp == null) {
            missing = JsonErrors.addUnexpectedNull("result", "result", reader, missing)
            result0Set = true
          } else {
            result0 = _tmp
          }
        }
      }
    }
    reader.endObject()
    // A property counts as missing only if it never appeared, with no value and no null recorded.
    // Example: {"statuscode":null} gives an unexpected-null error for statuscode and missing
    // errors for the other four.
    if (!statuscode0Set && statuscode0 == null) {
      missing = JsonErrors.addMissingProperty("statuscode", "statuscode", reader, missing)
    }
    if (!statusmessage0Set && statusmessage0 == null) {
      missing = JsonErrors.addMissingProperty("statusmessage", "statusmessage", reader, missing)
    }
    if (!result_count0Set && result_count0 == null) {
      missing = JsonErrors.addMissingProperty("result_count", "result_count", reader, missing)
    }
    if (!timestamp0Set && timestamp0 == null) {
      missing = JsonErrors.addMissingProperty("timestamp", "timestamp", reader, missing)
    }
    if (!result0Set && result0 == null) {
      missing = JsonErrors.addMissingProperty("result", "result", reader, missing)
    }
    // All errors are joined with newlines into one exception, so a caller sees every bad property
    // at once rather than only the first.
    if (missing.isNotEmpty()) {
      throw JsonDataException(missing.joinToString(separator ="\n"))
    }
    // This is reached only with an empty error set, which means every property was read with a
    // non-null value, so each !! holds.
    return PlanDefinitionPutResponse(
        statuscode = statuscode0!!,
        statusmessage = statusmessage0!!,
        result_count = result_count0!!,
        timestamp = timestamp0!!,
        result = result0!!
    )
  }

  override fun toJson(writer: JsonWriter, value: PlanDefinitionPutResponse?) {
    // The adapter itself does not accept a null top-level value, so writing one throws.
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("statuscode")
    statuscodeAdapter.toJson(writer, value.statuscode)
    writer.name("statusmessage")
    statusmessageAdapter.toJson(writer, value.statusmessage)
    writer.name("result_count")
    resultCountAdapter.toJson(writer, value.result_count)
    writer.name("timestamp")
    resultCountAdapter.toJson(writer, value.timestamp)
    writer.name("result")
    resultAdapter.toJson(writer, value.result)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PlanDefinitionPutResponse)"
}
