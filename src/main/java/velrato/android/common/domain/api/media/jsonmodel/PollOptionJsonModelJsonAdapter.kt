/*
 * Maps a poll option's JSON object with guid, text, votes and percentage to PollOptionJsonModel
 * and back, using Moshi. fromJson reads the names in any order and collects every unexpected-null
 * message into one set. It throws them together only after the whole object has been consumed. A
 * bit mask tracks which of the four properties appeared: when all did, the model's constructor is
 * called directly; otherwise a reflective constructor receives the mask so that absent ones take
 * their defaults. toJson always writes all four properties in a fixed order.
 */
package velrato.android.common.domain.api.media.jsonmodel

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import jsonerrors.JsonErrors

class PollOptionJsonModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PollOptionJsonModel>() {
  /**
   * Option indexes 0 to 3 match the when branches in fromJson, so reordering these names means
   * renumbering those branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("guid", "text", "votes",
      "percentage")

  /**
   * One String adapter serves both guid and text.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "guid")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(),
      "votes")

  override fun fromJson(reader: JsonReader): PollOptionJsonModel {
    var errors: Set<String> = emptySet()
    // Starts with every bit set, and each property read clears its own bit (guid 0x1, text 0x2,
    // votes 0x4, percentage 0x8), so a bit still set marks a property absent from the JSON.
    var localVarsBitSet: Int = -1
    var guid: String? = null
    var text: String? = null
    var votes: Int = 0
    var percentage: Int = 0

    with(reader) {
      beginObject()

      while (hasNext()) {
        when (reader.selectName(options)) {
          0 -> {
            val result = stringAdapter.fromJson(reader)
            if (result == null) {
              errors = JsonErrors.addUnexpectedNull("guid", "guid", this, errors)
            } else {
              guid = result
            }
            // The bit is cleared even when the value was null, because that case is already
            // recorded as an error and throws before construction.
            localVarsBitSet = localVarsBitSet and 0x1.inv()
          }
          1 -> {
            val result = stringAdapter.fromJson(reader)
            if (result == null) {
              errors = JsonErrors.addUnexpectedNull("text", "text", this, errors)
            } else {
              text = result
            }
            localVarsBitSet = localVarsBitSet and 0x2.inv()
          }
          2 -> {
            val result = intAdapter.fromJson(reader)
            if (result == null) {
              errors = JsonErrors.addUnexpectedNull("votes", "votes", this, errors)
            } else {
              votes = result
            }
            localVarsBitSet = localVarsBitSet and 0x4.inv()
          }
          3 -> {
            val result = intAdapter.fromJson(reader)
            if (result == null) {
              errors = JsonErrors.addUnexpectedNull("percentage", "percentage", this, errors)
            } else {
              percentage = result
            }
            localVarsBitSet = localVarsBitSet and 0x8.inv()
          }
          -1 -> {
            // Unknown names and their values are skipped, not rejected.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
    }
    if (errors.isNotEmpty()) {
      throw JsonDataException(errors.joinToString("\n"))
    }
    // With all four bits cleared, -1 and not 0xF gives -16. If votes is missing, only 0xB is
    // cleared, giving -12, so the mask path is taken and votes keeps its default.
    return when (localVarsBitSet) {
      -16 -> PollOptionJsonModel(guid!!, text!!, votes, percentage)
      else -> {
        // Properties missing from the JSON fall back to the model's default values.
        PollOptionJsonModel::class.java.getDeclaredConstructor(
            String::class.java,
            String::class.java,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        ).newInstance(guid, text, votes, percentage, localVarsBitSet, null)
      }
    }
  }

  override fun toJson(writer: JsonWriter, value: PollOptionJsonModel?) {
    if (value == null) {
      // Null is rejected here, so a caller that needs null output must wrap this adapter with
      // nullSafe.
      throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    with(writer) {
      beginObject()
      name("guid")
      stringAdapter.toJson(writer, value.guid)
      name("text")
      stringAdapter.toJson(writer, value.text)
      name("votes")
      intAdapter.toJson(writer, value.votes)
      name("percentage")
      intAdapter.toJson(writer, value.percentage)
      endObject()
    }
  }

  override fun toString(): String = "GeneratedJsonAdapter(PollOptionJsonModel)"
}
