/*
 * Converts PlanDefinitionPutJsonModel to and from JSON with Moshi. fromJson reads each known name
 * once and records which properties appeared in a bit mask. It throws if a value was JSON null,
 * and otherwise fills absent properties with the constructor defaults, 0 and an empty list. toJson
 * writes both names in a fixed order.
 */
package velrato.android.activity_core.domain.api.plandefinition.response

import jsonerrors.JsonErrors
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PlanDefinitionPutJsonModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<PlanDefinitionPutJsonModel>() {
  /**
   * selectName returns the index in this list, so branch 0 handles plan_id and branch 1 handles
   * act_ids.
   */
  private val jsonOptions: JsonReader.Options = JsonReader.Options.of("plan_id", "act_ids")

  private val planIdAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "plan_id")

  private val actIdsAdapter: JsonAdapter<List<List<Long>>> =
      moshi.adapter<List<List<Long>>>(Types.newParameterizedType(List::class.java,
      Types.newParameterizedType(List::class.java, Long::class.javaObjectType)), emptySet(),
      "act_ids")

  override fun fromJson(reader: JsonReader): PlanDefinitionPutJsonModel? {
    var missing = emptySet<String>()

    reader.beginObject()
    var plan_id0: Long? = null
    var act_ids0: List<List<Long>>? = null
    // A cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(jsonOptions)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          val _tmp = planIdAdapter.fromJson(reader)
          if (_tmp == null) {
            // A JSON null is recorded as an error but still clears the bit below, and the
            // exception after the loop stops the !! from meeting that null.
            missing = JsonErrors.addUnexpectedNull("plan_id", "plan_id", reader, missing)
          } else {
            plan_id0 = _tmp
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          val _tmp = actIdsAdapter.fromJson(reader)
          if (_tmp == null) {
            missing = JsonErrors.addUnexpectedNull("act_ids", "act_ids", reader, missing)
          } else {
            act_ids0 = _tmp
          }
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    if (missing.isNotEmpty()) {
      throw JsonDataException(missing.joinToString(separator ="\n"))
    }
    // Starting from -1 and clearing bits 0 and 1 gives 0xfffffffc, meaning both values were read.
    if (mask0 == 0xfffffffc.toInt()) {
      return PlanDefinitionPutJsonModel(
        plan_id = plan_id0!!,
        act_ids = act_ids0!!
      )
    } else {
      // Example: only act_ids present leaves mask 0xfffffffd, whose bit 0 is still set, so plan_id
      // becomes 0 and act_ids uses the parsed list.
      return PlanDefinitionPutJsonModel(
        plan_id = if ((mask0 and 0b01) != 0) 0 else plan_id0!!,
        act_ids = if ((mask0 and 0b10) != 0) emptyList() else act_ids0!!
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: PlanDefinitionPutJsonModel?) {
    if (value == null) {
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("plan_id")
    planIdAdapter.toJson(writer, value.plan_id)
    writer.name("act_ids")
    actIdsAdapter.toJson(writer, value.act_ids)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(PlanDefinitionPutJsonModel)"
}
